/*
 * Reads a package label, either typed into the field or returned by the camera screen, sends it to
 * the stock-location query through ConexaoREST, and opens ConsultaProcurarNoEstoque01 with the
 * answer. The field's text watcher is the single entry point, so typed text and camera text both
 * start the query only when VerificaCodigoBarras accepts them. Every launcher here follows one
 * result convention: code 1 clears the field and refocuses it, and any other code closes this
 * screen with 0. The consultaIniciada flag is shared between the camera result handler and the
 * query start so the handler can tell what the camera text triggered.
 */
package br.com.ixrodor.coletor.consultas;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import java.util.ArrayList;
import java.util.List;

public class ConsultaProcurarNoEstoque extends AppCompatActivity {

    private EditText editEtiquetaEmbalagem;
    private ImageView imgQrCodeEmbalagem;
    /**
     * Copied from the incoming intent in onCreate and forwarded unchanged to every REST call and
     * child screen; sSistemaColetor also decides whether the camera icon is shown.
     */
    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor;

    private final Funcoes funcoes = new Funcoes();

    /**
     * Set true by executarConsultaProcurarNoEstoque and reset by the camera result handler just
     * before it writes the camera text, so the handler can see whether that text started a query.
     */
    private boolean consultaIniciada;

    /**
     * Hands the intent this screen was started with back to the caller as result data, together
     * with the given code.
     */
    private void finalizaActivity(int codigoRetorno){
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back returns 1, which the launchers in this package treat as "clear and stay open"
        // rather than "close".
        finalizaActivity(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_etiqueta_embalagem);
        this.setTitle("Procurar no Estoque");

        editEtiquetaEmbalagem = (EditText) findViewById(R.id.editEtiquetaEmbalagem);
        imgQrCodeEmbalagem = (ImageView) findViewById(R.id.imgQrCodeEmbalagem);
        // Hidden by default; it is shown again only when sSistemaColetor is "0", here and in
        // setFocusEmbalagem.
        imgQrCodeEmbalagem.setVisibility(View.INVISIBLE);

        // All four extras must be present, because getSerializableExtra returns null for a missing
        // key and the toString call then throws NullPointerException in onCreate.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

        editEtiquetaEmbalagem.setText("");

        if (sSistemaColetor.equals("0")) imgQrCodeEmbalagem.setVisibility(View.VISIBLE);

        eventos();
        setFocusEmbalagem();
    }

    private void eventos() {
        imgQrCodeEmbalagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCamera();
            }
        });

        editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText calls made by this class, so clearing the
                // field or writing camera text also passes through this check; the query starts
                // only when VerificaCodigoBarras accepts the whole current text.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    executarConsultaProcurarNoEstoque();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void setFocusEmbalagem() {
        editEtiquetaEmbalagem.setVisibility(View.VISIBLE);
        if (sSistemaColetor.equals("0")) imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
        editEtiquetaEmbalagem.setFocusable(true);
        editEtiquetaEmbalagem.requestFocus();
    }

    private void acionaCamera() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCamera.launch(intent);
    }

    /**
     * Registered in a field initializer so that registration happens before the activity starts,
     * as the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> start_ViewCamera = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The camera text is written into the field, and so passes through the text
                // watcher. The result code decides whether to clear the field or close the
                // screen only when no query was started from it.
                consultaIniciada = false;
                retornoViewCamera(result.getData());
                if (consultaIniciada) return;

                if (result.getResultCode() == 1){
                    editEtiquetaEmbalagem.setText("");
                    setFocusEmbalagem();
                } else {
                    finalizaActivity(0);
                }
            });

    private void retornoViewCamera(Intent data) {
        // An empty return means no usable camera text; the field keeps its content and any
        // truncated error text held by Funcoes goes to salvarErros, whose screen reports back
        // through startIntent_all.
        String retorno = funcoes.analisaRetorno(this, 999, data);
        if (retorno.equals("")) {
            setFocusEmbalagem();

            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            return;
        }

        // The "#@" suffix is added before writing, so the text watcher judges the combined string
        // when deciding whether to start the query.
        String texto = retorno + "#@";
        editEtiquetaEmbalagem.setText(texto);
        setFocusEmbalagem();
    }

    private void executarConsultaProcurarNoEstoque() {
        consultaIniciada = true;
        String sEtiqueta = editEtiquetaEmbalagem.getText().toString();
        // The field is rewritten with the output of RemovePosAmb. That rewritten text, not the raw
        // input, is sent as the etiqueta parameter and later handed to the detail screen, and this
        // setText passes through the watcher again.
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(sEtiqueta));

        List<String> strParametro = new ArrayList();
        strParametro.add(funcoes.getParametroToString("etiqueta", editEtiquetaEmbalagem.getText().toString()));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/consulta_procurar_no_estoque.json");
        // The extra is the list's toString, so a single parameter string p arrives wrapped in
        // square brackets as "[p]".
        intent.putExtra("parametros", strParametro.toString());
        start_ConsultaProcurarNoEstoque.launch(intent);
    }

    ActivityResultLauncher<Intent> start_ConsultaProcurarNoEstoque = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Order matters: on success, exibePosicaoProduto copies the field text into the
                // child intent before the code-1 branch below clears the field.
                retornoConsultaProcurarNoEstoque(result.getResultCode(), result.getData());

                if (result.getResultCode() == 1){
                    editEtiquetaEmbalagem.setText("");
                    setFocusEmbalagem();
                } else {
                    finalizaActivity(0);
                }
            });

    private void retornoConsultaProcurarNoEstoque(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        // An empty answer means the query failed; the field is cleared for a new label, and any
        // truncated error text is logged through salvarErros.
        if (retorno.equals("")) {
            editEtiquetaEmbalagem.setText("");
            setFocusEmbalagem();

            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            return;
        }

        exibePosicaoProduto(retorno);
    }

    private void exibePosicaoProduto(String retorno) {
        Intent intent = new Intent(this, ConsultaProcurarNoEstoque01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        // Read before the launcher's handler clears the field, so the detail screen receives the
        // label that was actually queried.
        intent.putExtra("etiqueta", editEtiquetaEmbalagem.getText().toString());
        intent.putExtra("detalhe", retorno);
        startIntent_all.launch(intent);
    }

    /**
     * Shared by the detail screen and the error-saving screen, so code 1 from either clears the
     * field for a new label and any other code closes this screen with 0.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == 1){
                    editEtiquetaEmbalagem.setText("");
                    setFocusEmbalagem();
                } else {
                    finalizaActivity(0);
                }
            });
}
