/*
 * Shows the label-printing menu. It reads login, password, base URL, collector system and the ACL
 * string from the launching intent, applies the ACL to five label images through Funcoes, and
 * opens the matching label-printing activity when an image is tapped. Every child is started
 * through one shared launcher whose results are not inspected. Back press closes the menu with
 * RESULT_CANCELED and returns the launching intent as the result data.
 */
package br.com.ixrodor.coletor.menus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.etiquetas.ImprimirEtiquetaCXPicking;
import br.com.ixrodor.coletor.etiquetas.ImprimirEtiquetaEmbalagem;
import br.com.ixrodor.coletor.etiquetas.ImprimirEtiquetaExpedicao;
import br.com.ixrodor.coletor.etiquetas.ImprimirEtiquetaKanban;
import br.com.ixrodor.coletor.etiquetas.ImprimirEtiquetaReimprimirEmbalagem;
import br.com.ixrodor.coletor.funcoes.Funcoes;

public class MenuImpressao extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private String sLogin;
    private String sSenha;
    private String sConexao;
    private String sSistemaColetor;
    private ImageView imgEtiquetaEmbalagem;
    private ImageView imgEtiquetaKanban;
    private ImageView imgEtiquetaCXPicking;
    private ImageView imgEtiquetaExpedicao;
    private ImageView imgEtiquetaLogimat;

    /**
     * Sets the result code with the intent this activity was started with as its data, so the
     * caller gets its own extras back, then finishes.
     */
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity(RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_impressao);
        setTitle("Menu de Impressão");

        //--- Carrega Informações da activity anterior
        sLogin = getIntent().getSerializableExtra("sLogin").toString();
        // These extras and the login above must all exist in the launching intent, since
        // toString() is called directly on each result; a missing key throws a
        // NullPointerException in onCreate.
        sSenha = getIntent().getSerializableExtra("sSenha").toString();
        sConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        acls = getIntent().getSerializableExtra("acls").toString();

        imgEtiquetaEmbalagem = findViewById(R.id.imgEtiquetaEmbalagem);
        imgEtiquetaKanban = findViewById(R.id.imgEtiquetaKanban);
        imgEtiquetaCXPicking = findViewById(R.id.imgEtiquetaCXPicking);
        imgEtiquetaExpedicao = findViewById(R.id.imgEtiquetaExpedicao);
        imgEtiquetaLogimat = findViewById(R.id.imgEtiquetaLogimat);


        // Listeners are attached first, then setACL replaces each image field with the view
        // returned by configuraImagem.
        eventos();

        setACL();
    }

    /**
     * ********************************************************************
     * INICIALIZA EVENTOS DO LAYOUT
     * ********************************************************************
     */
    private void eventos() {
        imgEtiquetaEmbalagem.setOnClickListener(v -> acionaEtiquetaEmbalagem());
        imgEtiquetaKanban.setOnClickListener(v -> acionaEtiquetaKanban());
        imgEtiquetaCXPicking.setOnClickListener(v -> acionaEtiquetaCXPicking());
        imgEtiquetaExpedicao.setOnClickListener(v -> acionaEtiquetaExpedicao());
        imgEtiquetaLogimat.setOnClickListener(v -> acionaEtiquetaLogimat());
    }

    //--- Lista de permissões (ACL) do usuário
    private String acls;
    /**
     * Pairs each label image with its own ACL key and stores the view that funcoes.configuraImagem
     * returns for it. The Logimat image has its own key and opens the packaging reprint activity.
     */
    private void setACL(){
        imgEtiquetaEmbalagem = funcoes.configuraImagem(imgEtiquetaEmbalagem, acls, "dados_impressao_etq_emb");
        imgEtiquetaKanban = funcoes.configuraImagem(imgEtiquetaKanban, acls, "dados_impressao_etq_emb_por_wsaida");
        imgEtiquetaCXPicking = funcoes.configuraImagem(imgEtiquetaCXPicking, acls, "dados_impressao_etq_cx_picking");
        imgEtiquetaExpedicao = funcoes.configuraImagem(imgEtiquetaExpedicao, acls, "dados_impressao_etq_expedicao");
        imgEtiquetaLogimat = funcoes.configuraImagem(imgEtiquetaLogimat, acls, "dados_impressao_etq_emb_por_etq_emb");
    }

    /**
     * The Embalagem, Kanban and Expedição screens receive only the credentials and base URL; the
     * CX Picking and reprint screens also receive the collector system.
     */
    private void acionaEtiquetaEmbalagem() {
        Intent intent = new Intent(MenuImpressao.this, ImprimirEtiquetaEmbalagem.class);
        intent.putExtra("sLogin", sLogin);
        intent.putExtra("sSenha", sSenha);
        intent.putExtra("sConexao", sConexao);
        startIntent_all.launch(intent);
    }

    private void acionaEtiquetaKanban() {
        Intent intent = new Intent(MenuImpressao.this, ImprimirEtiquetaKanban.class);
        intent.putExtra("sLogin", sLogin);
        intent.putExtra("sSenha", sSenha);
        intent.putExtra("sConexao", sConexao);
        startIntent_all.launch(intent);
    }

    private void acionaEtiquetaCXPicking() {
        Intent intent = new Intent(MenuImpressao.this, ImprimirEtiquetaCXPicking.class);
        intent.putExtra("sLogin", sLogin);
        intent.putExtra("sSenha", sSenha);
        intent.putExtra("sConexao", sConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        startIntent_all.launch(intent);
    }

    private void acionaEtiquetaExpedicao() {
        Intent intent = new Intent(MenuImpressao.this, ImprimirEtiquetaExpedicao.class);
        intent.putExtra("sLogin", sLogin);
        intent.putExtra("sSenha", sSenha);
        intent.putExtra("sConexao", sConexao);
        startIntent_all.launch(intent);
    }

    /**
     * Opens ImprimirEtiquetaReimprimirEmbalagem with the etiqueta extra set to an empty string, in
     * addition to the credentials, base URL and collector system.
     */
    private void acionaEtiquetaLogimat() {
        Intent intent = new Intent(MenuImpressao.this, ImprimirEtiquetaReimprimirEmbalagem.class);
        intent.putExtra("sLogin", sLogin);
        intent.putExtra("sSenha", sSenha);
        intent.putExtra("sConexao", sConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("etiqueta", "");
        startIntent_all.launch(intent);
    }

    /**
     * Registered as a field initializer so that it exists before the activity starts. Its callback
     * is empty, so results from the label screens do not change this menu.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {@Override public void onActivityResult(ActivityResult result) {}});

}
