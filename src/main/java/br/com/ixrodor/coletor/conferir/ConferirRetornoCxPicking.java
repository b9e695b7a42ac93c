/*
 * Registers the return of a picking box by its number. The number comes from typing or scanning
 * into the field, or from the ViewCamera screen, whose result is written into the same field. The
 * box is sent when funcoes.VerificaCodigoBarras accepts the field text or when Validar is pressed:
 * gravarCxPicking sends it as "numero_caixa" to retorno_cx_picking.json through ConexaoREST. The
 * field is cleared as soon as the request is built. A reply shows a quick message or saves
 * truncated data, and focus goes back to the field for the next box.
 */
package br.com.ixrodor.coletor.conferir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

public class ConferirRetornoCxPicking extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private EditText editCxPicking;
    private ImageView imgQrCodeEmbalagem;
    private Button btValidar;
    private DroidDialog.Builder mensagem;
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    /**
     * Its callback is empty; it is only passed to funcoes.salvarErros.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });
    /**
     * The result code of the camera screen is not used; only its data goes to retornoViewCamera.
     */
    ActivityResultLauncher<Intent> start_ViewCamera = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoViewCamera(result.getData());
            });
    ActivityResultLauncher<Intent> start_GravarCxPicking = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoGravarCxPicking(result.getResultCode(), result.getData());
            });

    /***************************************************************************/
    /* CONTROLES */
    /***************************************************************************/
    private void finalizaActivity() {
        // Always returns RESULT_CANCELED with the received intent, whatever was sent before.
        setResult(Activity.RESULT_CANCELED, getIntent());
        finish();
    }

    /** botao voltar do celular */
    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    /***************************************************************************/
    /* EVENTOS ON CREATE */
    /***************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conferir_retorno_cx_picking);
        setTitle("Retorno de CX Picking");
        /** recebendo informações do login */
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        // Like the login extras, this one must be present, or toString throws while the screen is
        // being created.
        String sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        /** *** *** *** *** *** ** EDIT TEXT 01 ** *** *** *** *** *** */
        editCxPicking = findViewById(R.id.editCxPicking);
        editCxPicking.setHint("Numero da Caixa");
        /** *** *** *** *** *** ** IMG QR CODE 01 ** *** *** *** *** *** */
        imgQrCodeEmbalagem = findViewById(R.id.imgQrCodeEmbalagem);
        // Only the value "0" shows the camera icon; for any other value the icon keeps the
        // visibility set in the layout.
        if (sSistemaColetor.equals("0"))
            imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
        /** *** *** *** *** *** ** BOTAO VALIDAR ** *** *** *** *** *** */
        btValidar = findViewById(R.id.btValidar);
        /** eventos */
        eventos();
        /** inicia os campos */
        setEditCxPicking();
    }

    /***************************************************************************/
    /* EVENTOS DE TELA */
    /***************************************************************************/
    private void eventos() {
        /** imagem do codigo de barras */
        imgQrCodeEmbalagem.setOnClickListener(v -> acionaCamera());
        /** caixa */
        editCxPicking.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the field is checked. When the text is accepted, the output of
                // RemovePosAmb replaces it and the box is sent at once, with no button press.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    /** removendo a pos e a ambiente do codigo de barras */
                    editCxPicking.setText(
                            funcoes.RemovePosAmb(editCxPicking.getText().toString())
                    );
                    /** valida */
                    gravarCxPicking();
                }
            }
        });
        // The button sends whatever the field holds, including an empty number, without the
        // barcode check.
        btValidar.setOnClickListener(v -> gravarCxPicking());
    }

    /***************************************************************************/
    /* EDIT CAIXA */
    /***************************************************************************/
    private void setEditCxPicking() {
        /** seta o foco */
        editCxPicking.requestFocus();
    }

    /***************************************************************************/
    /* QR CODE DA EMBALAGEM */
    /***************************************************************************/
    private void acionaCamera() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCamera.launch(intent);
    }

    private void retornoViewCamera(Intent data) {
        // A fixed code is passed because the camera's own result code is discarded; only the
        // returned text decides the branch.
        String retorno = funcoes.analisaRetorno(this, 999, data);
        // An empty return just puts focus back on the field. Otherwise the text plus "#@" is
        // written into the field, which fires the TextWatcher, so camera input goes through the
        // same barcode check as typed or scanned input.
        if (retorno.equals("")) {
            setEditCxPicking();
        } else {
            String texto = retorno + "#@";
            editCxPicking.setText(texto);
        }
    }

    /***************************************************************************/
    /* CXPICKING */
    /***************************************************************************/
    private void gravarCxPicking() {
        /** lista de parametro */
        List<String> strParametro = new ArrayList<>();
        /** gravando numero da caixa */
        strParametro.add(funcoes.getParametroToString(
                "numero_caixa",
                editCxPicking.getText().toString()
        ));
        /** limpa o campo */
        editCxPicking.setText("");
        /** passando os parametros */
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        // The same credentials received at start are forwarded to ConexaoREST for this call.
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/retorno_cx_picking.json");
        // The single parameter is sent in the list's toString form, for example "[x]" for one
        // entry.
        intent.putExtra("parametros", strParametro.toString());
        /** lançando o intent */
        start_GravarCxPicking.launch(intent);
    }
    private void retornoGravarCxPicking(int resultCode, Intent data) {
        // An empty string is treated as success; in both branches focus returns to the field for
        // the next box.
        String sRetorno = funcoes.analisaRetorno(this, resultCode, data);
        if (sRetorno.equals("")) {
            setEditCxPicking();
            /** se od dados vindo do json forem truncados, eles são salvos */
            String sRetorno1 = funcoes.getErroTruncado();
            if (!sRetorno1.equals("")) {
                // Saves a truncated JSON reply through salvarErros using the stored credentials.
                funcoes.salvarErros(this, startIntent_all, sRetorno1, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            // Shows only the "message" value of the reply; the box number was already cleared, so
            // it must be entered again to retry.
            funcoes.mensagemRapida(this,500, funcoes.getValorChaveREST(sRetorno,"message"));
            setEditCxPicking();
        }
    }

}
