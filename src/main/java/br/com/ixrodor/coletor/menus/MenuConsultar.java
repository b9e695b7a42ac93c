/*
 * Shows a menu of query screens and opens the one the user taps, passing on the session values
 * this activity received. onCreate reads the login, password, connection, collector-system and
 * printer-flag extras and the ACL string from the launching intent. It then binds the image
 * buttons, attaches click listeners, and finally passes each image through Funcoes.configuraImagem
 * with its permission key. Each click builds an intent carrying the session values and starts it
 * through one shared launcher whose result callback does nothing. Pressing back always returns
 * RESULT_CANCELED.
 */
package br.com.ixrodor.coletor.menus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.consultas.ConsultaAuditarProduto;
import br.com.ixrodor.coletor.consultas.ConsultaConsultarVolume;
import br.com.ixrodor.coletor.consultas.ConsultaProcurarNoEstoque;
import br.com.ixrodor.coletor.consultas.ConsultaProdutosNaPosicao;
import br.com.ixrodor.coletor.consultas.ConsultaVerificarProduto;
import br.com.ixrodor.coletor.funcoes.Funcoes;
import br.com.ixrodor.coletor.funcoes.Impressora_BT;

public class MenuConsultar extends AppCompatActivity{

    private ImageView imgVerificarProduto, imgAuditarProduto, imgProdutoNaPosicao, imgProcurarNoEstoque,
                      imgConsultarVolume, configurar_bluetooth_img;

    /**
     * Helper used here only by setACL, for its configuraImagem calls.
     */
    private final Funcoes funcoes = new Funcoes();
    /**
     * Copied from the incoming extras in onCreate and forwarded unchanged to every screen opened
     * from here. temImpressora is only ever compared with "1".
     */
    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor, temImpressora;
    /**
     * The empty default is always overwritten in onCreate. The value is used as the permission
     * source in setACL and forwarded only to the printer screen.
     */
    private String acls = "";

    /**
     * Registered as a field initializer so it exists before the activity is started, which the
     * AndroidX result API requires. Every screen launched from this menu goes through it, and its
     * callback ignores the returned code and data.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {});

    /**
     * Hands back the intent that started this activity as the result data, so the caller receives
     * its own extras along with the code.
     */
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu_consultar);
        setTitle("Consultas");

        // Every one of these extras must be present. A missing key makes getSerializableExtra
        // return null, and toString then throws a NullPointerException, which aborts onCreate.
        user_Login        = getIntent().getSerializableExtra( "sLogin").toString();
        user_Senha        = getIntent().getSerializableExtra( "sSenha").toString();
        url_BaseConexao   = getIntent().getSerializableExtra( "sConexao").toString();
        sSistemaColetor   = getIntent().getSerializableExtra( "sSistemaColetor").toString();
        temImpressora     = getIntent().getSerializableExtra( "temImpressora").toString();
        acls              = getIntent().getSerializableExtra( "acls").toString();

        imgVerificarProduto = findViewById(R.id.imgVerificarProduto);
        imgAuditarProduto   = findViewById(R.id.imgAuditarProduto);
        imgProdutoNaPosicao = findViewById(R.id.imgProdutoNaPosicao);
        imgProcurarNoEstoque= findViewById(R.id.imgProcurarNoEstoque);
        imgConsultarVolume  = findViewById(R.id.imgConsultarVolume);

        configurar_bluetooth_img = findViewById(R.id.configurar_bluetooth_img);

       // Listeners are attached first. setACL then replaces each image field with whatever
       // configuraImagem returns.
       criarEventos();
       setACL();
    }

    private void criarEventos() {
        imgVerificarProduto.setOnClickListener(v->{
            acionaConsultaVerificarProduto();
        });

        imgAuditarProduto.setOnClickListener(v->{
            acionaAuditarProduto();
        });

        imgProdutoNaPosicao.setOnClickListener(v->{
            acionaProdutosNaPosicao();
        });

        imgProcurarNoEstoque.setOnClickListener(v->{
            acionaProcurarNoEstoque();
        });

        imgConsultarVolume.setOnClickListener(v->{
            acionaConsultarVolume();
        });

        // se estiver usando impressora, ativa evento de configuração do bluetooth
        if (temImpressora.equals("1")) {
            // The listener is set only when the flag is exactly "1". Any other value, such as "0",
            // "" or " 1", leaves this image with no click action.
            configurar_bluetooth_img.setOnClickListener(v -> {
                acionaImpressora();
            });
        }
    }

    /**
     * Pairs each image with a permission key checked against acls, assigning the returned view
     * back to the same field.
     */
    private void setACL(){
        imgVerificarProduto 	= funcoes.configuraImagem(imgVerificarProduto, acls, "consulta_verificarprodutos");
        imgAuditarProduto 		= funcoes.configuraImagem(imgAuditarProduto, acls, "consulta_auditarprodutos");
        imgProdutoNaPosicao 	= funcoes.configuraImagem(imgProdutoNaPosicao, acls, "consulta_produtos_na_posicao");
        imgProcurarNoEstoque 	= funcoes.configuraImagem(imgProcurarNoEstoque, acls, "consulta_procurar_no_estoque");
        imgConsultarVolume 		= funcoes.configuraImagem(imgConsultarVolume, acls, "consulta_volume");
        configurar_bluetooth_img= funcoes.configuraImagem(configurar_bluetooth_img, acls, "dados_impressao");
        // Without a printer, the bluetooth image goes through configuraImagem a second time, with
        // the key "BLUETOOTH" after "dados_impressao". With the flag "1", only the
        // "dados_impressao" call applies.
        if(!temImpressora.equals("1")) configurar_bluetooth_img =funcoes.configuraImagem(configurar_bluetooth_img, acls, "BLUETOOTH");
    }

    /**
     * The query screens receive only login, password, connection and collector system. Neither
     * acls nor the printer flag is passed.
     */
    private void acionaConsultaVerificarProduto () {
        Intent verificarProduto = new Intent(MenuConsultar.this,  ConsultaVerificarProduto.class );
        verificarProduto.putExtra(        "sLogin", user_Login            );
        verificarProduto.putExtra(        "sSenha", user_Senha            );
        verificarProduto.putExtra(     "sConexao", url_BaseConexao     );
        verificarProduto.putExtra("sSistemaColetor", sSistemaColetor      );
        startIntent_all.launch(         verificarProduto                );
    }

    private void acionaAuditarProduto () {
        Intent auditarProduto = new Intent(this,  ConsultaAuditarProduto.class );
        auditarProduto.putExtra(        "sLogin", user_Login            );
        auditarProduto.putExtra(        "sSenha", user_Senha            );
        auditarProduto.putExtra(     "sConexao", url_BaseConexao     );
        auditarProduto.putExtra("sSistemaColetor", sSistemaColetor      );
        startIntent_all.launch(auditarProduto                );
    }

    private void acionaProdutosNaPosicao () {
        Intent produtoNaPosicao = new Intent(this,  ConsultaProdutosNaPosicao.class );
        produtoNaPosicao.putExtra(        "sLogin", user_Login            );
        produtoNaPosicao.putExtra(        "sSenha", user_Senha            );
        produtoNaPosicao.putExtra(     "sConexao", url_BaseConexao     );
        produtoNaPosicao.putExtra("sSistemaColetor", sSistemaColetor      );
        startIntent_all.launch(produtoNaPosicao                );
    }
    private void acionaProcurarNoEstoque ( ) {
        Intent procurarNoEstoque = new Intent(this,  ConsultaProcurarNoEstoque.class );
        procurarNoEstoque.putExtra(        "sLogin", user_Login            );
        procurarNoEstoque.putExtra(        "sSenha", user_Senha            );
        procurarNoEstoque.putExtra(     "sConexao", url_BaseConexao     );
        procurarNoEstoque.putExtra("sSistemaColetor", sSistemaColetor      );
        startIntent_all.launch(procurarNoEstoque              );
    }
    private void acionaConsultarVolume ( ) {
        Intent consultarVolume = new Intent(this,  ConsultaConsultarVolume.class );
        consultarVolume.putExtra(        "sLogin", user_Login            );
        consultarVolume.putExtra(        "sSenha", user_Senha            );
        consultarVolume.putExtra(     "sConexao", url_BaseConexao     );
        consultarVolume.putExtra("sSistemaColetor", sSistemaColetor      );
        startIntent_all.launch(	 consultarVolume                );
    }
    /**
     * Unlike the query screens, the printer screen also receives acls, a fixed moduloExecutor of
     * "menuImprimir", and empty sEtiqueta and pendencia values.
     */
    private void acionaImpressora (){
        Intent Impressora = new Intent(   this, Impressora_BT.class     );
        Impressora.putExtra(        "sLogin", user_Login                );
        Impressora.putExtra(        "sSenha", user_Senha                );
        Impressora.putExtra(     "sConexao", url_BaseConexao         );
        Impressora.putExtra("sSistemaColetor", sSistemaColetor          );
        Impressora.putExtra("moduloExecutor",   "menuImprimir"        );
        Impressora.putExtra("acls",                 acls              );
        Impressora.putExtra(   "sEtiqueta",               ""            );
        Impressora.putExtra(  "pendencia",               ""            );
        startIntent_all.launch(   Impressora            );
    }

}
