/*
 * Lets the user type or scan a packaging label and looks the product up through a REST screen.
 * Login, password, connection base and collector flag come in as intent extras and are forwarded
 * to each child screen. Input goes from the text field to the barcode check in the text watcher,
 * then to ConexaoREST, then to the result parser and on to the detail screen. The camera screen
 * feeds the same text field. Each child screen has its own launcher field, and its callback either
 * clears and refocuses the field or closes this screen.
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
import java.util.Objects;

public class ConsultaVerificarProduto extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();

    private EditText editEtiquetaEmbalagem;
    private ImageView imgQrCodeEmbalagem;

    /**
     * Filled from the incoming extras in onCreate and copied into each outgoing Intent.
     */
    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor;

    /**
     * Returns the Intent that started this screen with the given code: 1 on back, 0 when the
     * detail screen asked to close.
     */
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Code 1 is set before the default back handling, so the caller can tell a back press from
        // the close passed through from the detail screen.
        finalizaActivity(1);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_etiqueta_embalagem);
        setTitle("Verificar Produto");

        editEtiquetaEmbalagem = findViewById(R.id.editEtiquetaEmbalagem);
        imgQrCodeEmbalagem = findViewById(R.id.imgQrCodeEmbalagem);
        imgQrCodeEmbalagem.setVisibility(View.INVISIBLE);

        // requireNonNull makes any of the four missing extras fail here with NullPointerException.
        user_Login = Objects.requireNonNull(getIntent().getSerializableExtra("sLogin")).toString();
        user_Senha = Objects.requireNonNull(getIntent().getSerializableExtra("sSenha")).toString();
        url_BaseConexao = Objects.requireNonNull(getIntent().getSerializableExtra("sConexao")).toString();
        sSistemaColetor = Objects.requireNonNull(getIntent().getSerializableExtra("sSistemaColetor")).toString();

        editEtiquetaEmbalagem.setText("");

        // The icon was hidden above, so it shows only when the collector flag is "0".
        if (sSistemaColetor.equals("0")) {
            imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
        }

        eventos();

        editEtiquetaEmbalagem.setText("");
        setFocusEtiquetaEmbalagem();
    }

    private void eventos() {
        imgQrCodeEmbalagem.setOnClickListener(v -> acionaCamera());

        editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, and the lookup starts only when VerificaCodigoBarras accepts
                // the whole current text.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    ConsultarVerificarProduto();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setFocusEtiquetaEmbalagem() {
        editEtiquetaEmbalagem.setFocusable(true);
        editEtiquetaEmbalagem.requestFocus();
    }

    private void acionaCamera() {
        Intent intent;
        intent = new Intent(ConsultaVerificarProduto.this, ViewCamera.class);
        start_ViewCamera.launch(intent);
    }

    /**
     * Launcher for the screen started by salvarErros; its result is ignored. Registering in field
     * initializers happens before the activity starts, as registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Aqui o programa não faz nada...
            });

    ActivityResultLauncher<Intent> start_ViewCamera = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(result.getData()));

    private void retornoViewCamera(Intent data) {
        // The camera's result code is not read; analisaRetorno always gets 999. An empty return
        // means nothing usable came back.
        String retorno = funcoes.analisaRetorno(this, 999, data);

        if (retorno.isEmpty()) {
            editEtiquetaEmbalagem.setText("");
            setFocusEtiquetaEmbalagem();

            // Read right after analisaRetorno; only non-empty text is passed to salvarErros with
            // the stored credentials.
            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.isEmpty()) {
                funcoes.salvarErros(this,
                        startIntent_all, retorno1,
                        user_Login, user_Senha, url_BaseConexao);
            }

        } else {
            // setText fires the text watcher, so a scanned value takes the same path as typed
            // input. For example, 123 becomes 123#@ before VerificaCodigoBarras sees it.
            String texto = retorno + "#@";
            editEtiquetaEmbalagem.setText(texto);
        }

    }

    private void ConsultarVerificarProduto() {

        // The field is rewritten with the RemovePosAmb result before the parameter is read, and
        // this setText fires onTextChanged again with the new text.
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));
        List<String> strParametro = new ArrayList<>();

        strParametro.add(funcoes.getParametroToString("etiqueta", editEtiquetaEmbalagem.getText().toString()));

        Intent intent = new Intent(ConsultaVerificarProduto.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/consulta_verificarprodutos.json");
        // Sent as List.toString(), so the single parameter arrives wrapped in square brackets.
        intent.putExtra("parametros", strParametro.toString());
        start_ConsultarVerificarProduto.launch(intent);
    }

    ActivityResultLauncher<Intent> start_ConsultarVerificarProduto = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoConsultaVerificarProduto(result.getResultCode(), result.getData()));

    /**
     * On an empty parse, the field is cleared for the next label and any truncated error is
     * logged. Otherwise the raw response goes to the detail screen.
     */
    private void retornoConsultaVerificarProduto(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);

        if (retorno.isEmpty()) {

            editEtiquetaEmbalagem.setText("");
            setFocusEtiquetaEmbalagem();

            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.isEmpty()) {
                funcoes.salvarErros(this,
                        startIntent_all, retorno1,
                        user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            exibeDetalheProduto(retorno);
        }

    }

    private void exibeDetalheProduto(String retorno) {

        Intent intent;
        intent = new Intent(ConsultaVerificarProduto.this, ConsultaVerificarProdutoDetalhe.class);

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("detalhe", retorno);
        start_exibeDetalheProduto.launch(intent);

    }

    /**
     * Code 0 from the detail screen (its error dialog) closes this screen with 0 too. Any other
     * code, such as 1 from its back button, readies the field for another label.
     */
    ActivityResultLauncher<Intent> start_exibeDetalheProduto = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == 0) {
                    finalizaActivity(0);
                } else {
                    editEtiquetaEmbalagem.setText("");
                    setFocusEtiquetaEmbalagem();
                }
            });

}
