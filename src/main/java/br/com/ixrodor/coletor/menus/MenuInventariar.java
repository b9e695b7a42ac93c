/*
 * Shows the audit/inventory menu and opens its two modules. onCreate reads the session extras
 * (login, password, connection URL, collector system and ACL string) from the launching Intent. It
 * then attaches click listeners to the two images and hands each image to funcoes.configuraImagem
 * with its ACL key. Each click forwards the four session values to the chosen screen and starts it
 * through the shared launcher, whose result is ignored; back returns result code 0.
 */
package br.com.ixrodor.coletor.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.funcoes.Funcoes;
import br.com.ixrodor.coletor.inventariar.Inventariar;
import br.com.ixrodor.coletor.movimentar.LiberarMovimentacao;

public class MenuInventariar extends AppCompatActivity {

    //classes
    private final Funcoes funcoes = new Funcoes();

    //variaveis padroes
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String sSistemaColetor;
    /**
     * Starts empty and is replaced in onCreate; only setACL reads it, and neither launch in this
     * menu forwards it to the opened module.
     */
    private String acls = "";

    //imagens
    private ImageView imgInventariar;
    private ImageView imgLiberarMovimentacao;

    //abre as telas dos módulos; o retorno não é tratado
    ActivityResultLauncher<Intent> start_intent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    /**
     * Sends the Intent that started this menu back as the result data with the given code, then
     * closes the screen; onBackPressed passes 0, the value of Activity.RESULT_CANCELED.
     */
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, this.getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        this.finalizaActivity(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu_inventariar);
        setTitle("Auditoria/Inventário");

        //pegando os parâmetros da Intent
        this.user_Login = getIntent().getSerializableExtra("sLogin").toString();
        // Every extra read here must be present: getSerializableExtra returns null for a missing
        // key, and the toString call then throws NullPointerException and ends onCreate.
        this.user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        this.url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        this.sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        this.acls = getIntent().getSerializableExtra("acls").toString();

        //linkando as Imagens
        imgInventariar = findViewById(R.id.imgInventariar);
        imgLiberarMovimentacao = findViewById(R.id.imgLiberarMovimentacao);

        // Listeners are attached to the views found in the layout first; setACL then replaces each
        // field with what configuraImagem returns for that view and its ACL key.
        eventos();
        setACL();
    }

    private void eventos() {
        this.imgInventariar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaInventariar();
            }
        });
        this.imgLiberarMovimentacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaLiberarInventario();
            }
        });
    }

    private void setACL() {
        imgInventariar = funcoes.configuraImagem(imgInventariar, acls, "inventario_inventariar");
        imgLiberarMovimentacao = funcoes.configuraImagem(imgLiberarMovimentacao, acls, "liberausuarioposicao");
    }

    private void acionaInventariar() {
        Intent abreInventariar = new Intent(this, Inventariar.class);
        abreInventariar.putExtra("sLogin", this.user_Login);
        abreInventariar.putExtra("sSenha", this.user_Senha);
        abreInventariar.putExtra("sConexao", this.url_BaseConexao);
        abreInventariar.putExtra("sSistemaColetor", this.sSistemaColetor);
        start_intent_all.launch(abreInventariar);
    }

    private void acionaLiberarInventario() {
        Intent abreLiberarInventario = new Intent(this, LiberarMovimentacao.class);
        abreLiberarInventario.putExtra("sLogin", this.user_Login);
        abreLiberarInventario.putExtra("sSenha", this.user_Senha);
        abreLiberarInventario.putExtra("sConexao", this.url_BaseConexao);
        abreLiberarInventario.putExtra("sSistemaColetor", this.sSistemaColetor);
        // The desbloqueio value is the only extra that sets this launch of the shared
        // LiberarMovimentacao screen apart: this menu sends "4", the movement menu "1" and the
        // separation menu "2" and "3".
        abreLiberarInventario.putExtra("desbloqueio", "4");
        start_intent_all.launch(abreLiberarInventario);
    }
}
