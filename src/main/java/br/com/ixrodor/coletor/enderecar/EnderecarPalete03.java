/*
 * Confirms the destination position for a pallet and records its addressing through two REST
 * calls, each made by launching the ConexaoREST activity. When the caller passes a non-empty
 * posicao_definitiva, that value is put in the field and the addressing call is sent at once, with
 * no validation. Otherwise the user scans or types a position, and each text change that
 * funcoes.VerificaCodigoBarras accepts triggers a validation call. Only a non-empty validation
 * result leads on to the addressing call. The launchers held as fields send each result back to
 * its retorno method, and the activity closes once the user acknowledges the server's final
 * success message.
 */
package br.com.ixrodor.coletor.enderecar;

import android.app.Dialog;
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

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

public class EnderecarPalete03 extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private DroidDialog.Builder mensagem;
    private ImageView imgQrCodePosicao;
    private EditText editPosicao;

    private String codArmazem = "";
    private String palete;
    /**
     * When non-empty, this changes which request parameter carries the scanned position in
     * EnderecamentoPalete.
     */
    private String posicao_stage = "";
    /**
     * Gates the text watcher: true in the scan flow, false when the position comes from the
     * caller; in that path eventos is not called, so the watcher is never registered.
     */
    private boolean bValidar;

    /**
     * The result callback is empty: this launcher is only handed to funcoes.salvarErros for error
     * logging, so nothing happens when that screen returns.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {});
    ActivityResultLauncher<Intent> start_ValidarEnderecamentoPalete = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoValidarEnderecamentoPalete(result.getResultCode(), result.getData()));
    ActivityResultLauncher<Intent> start_EnderecamentoPalete = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoEnderecamentoPalete(result.getResultCode(), result.getData()));
    ActivityResultLauncher<Intent> start_ViewCameraPosicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(2, result.getData()));


    /**
     * The back button and the final success dialog both leave through here, so the caller receives
     * RESULT_CANCELED with the original intent in both cases.
     */
    private void finalizaActivity() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_posicao);
        setTitle("Confirmar Posição Destino");

        // Every extra read here must be present: getSerializableExtra returns null for a missing
        // key, and the toString call would then throw NullPointerException out of onCreate.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        String sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

        codArmazem =  getIntent().getSerializableExtra("codArmazem").toString();
        palete =  getIntent().getSerializableExtra("palete").toString();
        posicao_stage =  getIntent().getSerializableExtra("posicao_stage").toString();
        String posicao_ocupada =  getIntent().getSerializableExtra("posicao_definitiva").toString();

        imgQrCodePosicao = (ImageView) findViewById(R.id.imgQrCodePosicao);
        if (sSistemaColetor.equals("0")){
            imgQrCodePosicao.setVisibility(View.VISIBLE);
        }

        editPosicao = (EditText) findViewById(R.id.editPosicao);
        editPosicao.setHint("Leia a etiqueta da posição");

        bValidar = true;
        // A non-empty posicao_definitiva skips scanning and validation: the value is written into
        // the field and EnderecamentoPalete sends it directly.
        if (!posicao_ocupada.equals("")) {
            bValidar = false;
            editPosicao.setText(posicao_ocupada);
            EnderecamentoPalete();
        } else {
            // Evento acionado somente quando não passa a posicao
            eventos();
            setEditPosicao();
        }
    }

    //region Eventos
    private void eventos() {
        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acionaCameraPosicao();
            }
        });

        editPosicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke or setText runs this check again, so a scanner that writes
                // character by character triggers validation the first time
                // funcoes.VerificaCodigoBarras accepts the text.
                if (bValidar) {
                    if (funcoes.VerificaCodigoBarras(charSequence.toString())) {
                        ValidarEnderecamentoPalete();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
    }
    //endregion

    //region Auxiliares
    private void setEditPosicao() {
        editPosicao.setText("");
        editPosicao.setVisibility(View.VISIBLE);
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }
    //endregion

    //region Retornos
    private void acionaCameraPosicao() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraPosicao.launch(intent);
    }
    private void retornoViewCamera (int requestCode, Intent data) {
        // An empty string from funcoes.analisaRetorno means nothing usable came back from the
        // camera, and the field is left as it was.
        String retorno = funcoes.analisaRetorno(this, 999, data);
        if (retorno.equals("")) return;
        // Setting the text fires the watcher registered in eventos, so a camera read goes through
        // the same VerificaCodigoBarras check and validation as a typed scan, with the suffix
        // appended first.
        String texto = retorno + "#@";
        editPosicao.setText(texto);
    }
    //endregion

    //region Webservice
    private void ValidarEnderecamentoPalete() {
        // The field is overwritten with the RemovePosAmb result before anything else, so the
        // server and the later EnderecamentoPalete call both see the cleaned text.
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));

        List<String> strParametro = new ArrayList<>();
        Intent        intent = new Intent(this, ConexaoREST.class);

        strParametro.add(funcoes.getParametroToString("cod_wms", codArmazem));
        strParametro.add(funcoes.getParametroToString("palete", palete));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", editPosicao.getText().toString()));
        intent.putExtra("metodo", "coletors/validar_enderecamento_paletes.json");
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("parametros", strParametro.toString());
        start_ValidarEnderecamentoPalete.launch(intent);
    }
    private void retornoValidarEnderecamentoPalete(int requestCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, requestCode, data);
        // An empty result means the call failed: the position is asked again, and the error, if
        // any, is logged.
        if (retorno.equals("")) {
            setEditPosicao();
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        // Any non-empty validation response proceeds, and its content is not inspected here; only
        // an empty result from analisaRetorno stops the flow.
        EnderecamentoPalete();
    }

    private void EnderecamentoPalete() {
        // The text is cleaned again because the prefilled path in onCreate reaches this method
        // without passing through ValidarEnderecamentoPalete.
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));
        // An empty position after cleaning shows a warning and returns the user to the scan field;
        // no request is sent.
        if (editPosicao.getText().toString().isEmpty()) {
            mensagem = funcoes.mensagem(this, 2, "Aviso", "Posição deve ser infomada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    editPosicao.setText("");
                    setEditPosicao();
                    return;
                }
            });
            mensagem.show();
            return;
        }

        String posicao_definitiva = editPosicao.getText().toString();

        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_wms", codArmazem));
        // With a stage position, the stage goes as sshow_wmse and the scanned value as
        // sshow_wmse_definitiva; without one, the scanned value goes as sshow_wmse and the
        // definitive parameter is empty. For example, stage S1 with scan P7 sends S1 and P7, while
        // no stage with scan P7 sends P7 and an empty string.
        if (!posicao_stage.equals("")) {
            strParametro.add(funcoes.getParametroToString("sshow_wmse", posicao_stage));
            strParametro.add(funcoes.getParametroToString("sshow_wmse_definitiva", posicao_definitiva));
        } else {
            strParametro.add(funcoes.getParametroToString("sshow_wmse", posicao_definitiva));
            strParametro.add(funcoes.getParametroToString("sshow_wmse_definitiva", ""));
        }

        // The pallet code is sent under both cod_wpal and palete.
        strParametro.add(funcoes.getParametroToString("cod_wpal", palete));
        strParametro.add(funcoes.getParametroToString("palete", palete));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/enderecamento_paletes.json");
        intent.putExtra("parametros", strParametro.toString());
        start_EnderecamentoPalete.launch(intent);
    }
    private void retornoEnderecamentoPalete(int requestCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, requestCode, data);
        // Unlike the validation return, a failed call does not reset the field here, so the
        // current text stays in place while any error is logged.
        if (retorno.equals("")) {
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        // A status of NOK keeps the activity open: the server message is shown and the position is
        // asked for again.
        if (funcoes.getValorChaveREST(retorno, "status").equals("NOK")) {
            mensagem = funcoes.mensagem(this, 2, "Aviso", funcoes.getValorChaveREST(retorno, "message"));
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    setEditPosicao();
                    return;
                }
            });
            mensagem.show();
            return;
        }

        // Any other status counts as success, and dismissing the message closes the activity
        // through finalizaActivity.
        mensagem = funcoes.mensagem(this, 2, "Aviso", funcoes.getValorChaveREST(retorno, "message"));
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                finalizaActivity();
            }
        });
        mensagem.show();
    }
    //endregion

}
