/*
 * Lets an operator enter a pallet number by typing, by a scan that the barcode check accepts, or
 * through the camera screen, and then checks it against the server before opening the pallet items
 * screen. The login, password, connection base and two flags arrive as extras in the launching
 * Intent and are forwarded to every screen started here. ConsultaNumeroEmbarque cleans and
 * validates the field and starts ConexaoREST with the method "coletors/montar_palete.json". Its
 * reply either resets the field or opens MontarPaleteItems. When that screen returns, result code
 * 99 clears the field and any other code queries the same number again.
 */
package br.com.ixrodor.coletor.conferir;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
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

public class MontarPalete extends AppCompatActivity {

    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String sSistemaColetor;
    private String podeExcluirConferencia;

    private EditText editNumeroEmbarque;
    private Button btValidar;
    private ImageView imgQrCodeEmbalagem;
    private final Funcoes funcoes = new Funcoes();

    /**
     * Hands the launching Intent back as the result data and closes the screen.
     */
    private void finalizaActivity(int CODE) {
        Intent returnIntent = getIntent();
        setResult(CODE, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity(RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Montagem de Paletes");

        setContentView(R.layout.layout_validar);

        // Each of these five extras must be present, because toString is called directly on the
        // value getSerializableExtra returns.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        podeExcluirConferencia = getIntent().getSerializableExtra("excluirExpedicao").toString();

        editNumeroEmbarque = findViewById(R.id.editEtiquetawEstoque);
        editNumeroEmbarque.setHint("Número do palete");
        btValidar = findViewById(R.id.btValidar);

        imgQrCodeEmbalagem = findViewById(R.id.imgQrCodeEmbalagem);
        // The camera icon is shown only when sSistemaColetor is "0". INVISIBLE still keeps its
        // space in the layout.
        if (sSistemaColetor.equals("0"))
            imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
        else
            imgQrCodeEmbalagem.setVisibility(View.INVISIBLE);

        eventos();

        // Starts with an empty, focused field so the first scan or typed text lands there.
        setEditNumeroEmbarque();
    }

    private void eventos() {
        imgQrCodeEmbalagem.setOnClickListener(v -> {
            Intent intent = new Intent(this, ViewCamera.class);
            start_ViewCamera.launch(intent);
        });

        editNumeroEmbarque.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the text, including the setText calls made by this class, runs
                // this check, so an accepted code is queried without pressing the button.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    ConsultaNumeroEmbarque();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultaNumeroEmbarque();
            }
        });
    }

    /**
     * Called after every failed or finished query so the field is empty and ready for the next
     * scan.
     */
    private void setEditNumeroEmbarque() {
        editNumeroEmbarque.setText("");
        editNumeroEmbarque.setFocusable(true);
        editNumeroEmbarque.requestFocus();
    }

    /**
     * Handed to salvarErros as the launcher it may use, and its callback ignores whatever result
     * comes back.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                }
            });

    /**
     * These launchers are registered as field initializers, because registerForActivityResult must
     * be called before the activity reaches the started state.
     */
    ActivityResultLauncher<Intent> start_ViewCamera = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    retornoViewCamera(result.getData());
                }
            });

    /**
     * An empty string from analisaRetorno means nothing usable came back. Otherwise "#@" is
     * appended and the text is set, which fires onTextChanged and may start the query
     * automatically.
     */
    private void retornoViewCamera(Intent data) {
        String retorno = funcoes.analisaRetorno(this, 999, data);
        if (retorno.equals("")) return;
        final String texto = retorno + "#@";
        editNumeroEmbarque.setText(texto);
    }

    ActivityResultLauncher<Intent> start_ConsultaNumeroEmbarque = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    retornoConsultaNumeroEmbarque(result.getResultCode(), result.getData());
                }
            });

    /**
     * Replacing the text with the RemovePosAmb result also fires the TextWatcher. The steps after
     * it read the field again, so they work on the cleaned value.
     */
    private void ConsultaNumeroEmbarque() {
        editNumeroEmbarque.setText(funcoes.RemovePosAmb(editNumeroEmbarque.getText().toString()));
        // A blank or whitespace-only entry shows a dialog. Confirming it clears and refocuses the
        // field, and nothing is sent.
        if (editNumeroEmbarque.getText().toString().trim().equals("")) {
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Embarque precisa ser especificado!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    setEditNumeroEmbarque();
                }
            });
            mensagem.show();
            return;
        }

        // If validaString rejects the trimmed text, the field is cleared and only a short message
        // is shown, with no dialog to confirm.
        if (!funcoes.validaString(editNumeroEmbarque.getText().toString().trim())) {
            funcoes.mensagemRapida(this, 1, "Embarque não pode conter caracteres especiais!");
            editNumeroEmbarque.setText("");
            editNumeroEmbarque.requestFocus();
            return;
        }

        // The single parameter is sent as the string form of the list, which is the parameter text
        // wrapped in square brackets.
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("sid_embarque_we", editNumeroEmbarque.getText().toString().trim()));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/montar_palete.json");
        intent.putExtra("parametros", strParametro.toString());
        start_ConsultaNumeroEmbarque.launch(intent);
    }

    /**
     * An empty return means the query failed. The field is reset, and a non-empty truncated error
     * from funcoes is passed on to salvarErros together with the user's credentials.
     */
    private void retornoConsultaNumeroEmbarque(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            setEditNumeroEmbarque();

            String erroTruncado = funcoes.getErroTruncado();
            if (!erroTruncado.equals("")) {
                funcoes.salvarErros(this, startIntent_all, erroTruncado, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        // A non-empty reply with result code 99 is still treated as a stop, and only the field is
        // reset.
        if (resultCode == 99) {
            setEditNumeroEmbarque();
            return;
        }

        acionaMontarPalete(retorno);
    }

    /**
     * After the items screen closes, code 99 ends the cycle. Any other code, including
     * RESULT_CANCELED, re-runs ConsultaNumeroEmbarque on the text still in the field, so the data
     * is reloaded for the same pallet.
     */
    ActivityResultLauncher<Intent> start_VerificaConsultaNumeroEmbarque =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == 99) {
                                setEditNumeroEmbarque();
                            } else {
                                ConsultaNumeroEmbarque();
                            }
                        }
                    });

    /**
     * The server reply is passed untouched as "detalhe". The extras "sSistemaColetor" and
     * "excluirExpedicao" are forwarded exactly as received.
     */
    private void acionaMontarPalete(String retorno) {
        Intent intent = new Intent(this, MontarPaleteItems.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("detalhe", retorno);
        intent.putExtra("excluirExpedicao", podeExcluirConferencia);
        // This is the cleaned text that was just queried, since the field is only reset after the
        // items screen returns.
        intent.putExtra("numeroEmbarque", editNumeroEmbarque.getText().toString());

        start_VerificaConsultaNumeroEmbarque.launch(intent);
    }
}
