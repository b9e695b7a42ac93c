/*
 * Reprints a package label. The code can be typed, scanned, taken from the camera or passed in the
 * 'etiqueta' extra, and it is looked up through ConexaoREST. The first entry of the reply's 'data'
 * array is sent to Funcoes.imprimir_etiqueta. A text watcher starts the lookup as soon as
 * VerificaCodigoBarras accepts the field's text, and the validate button starts it by hand. When
 * the activity opens with a label code and that label is built without error, the activity closes.
 * In every other case the form resets for another code.
 */
package br.com.ixrodor.coletor.etiquetas;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImprimirEtiquetaReimprimirEmbalagem extends AppCompatActivity {

    private EditText editEtiqueta;
    private Button btValidar;
    private ImageView imgQrCodeEmbalagem;

    private final Funcoes funcoes = new Funcoes();

    private String user_Login, user_Senha, url_BaseConexao;

    private String dadosEtiqueta = "";

    /**
     * Set by gerarEtiqueta and read by retornoConsultarLacre right after it, to decide whether a
     * run with a prefilled code can close.
     */
    private boolean erroGerarEtiqueta;

    /**
     * Label code from the 'etiqueta' extra; an empty value means manual entry, and a non-empty one
     * is put back into the field on each reset.
     */
    private String etiqueta;

    private void finalizaActivity() {
        setResult(0, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprimir_etiqueta_logimat);

        // All five extras must be present, including sSistemaColetor and etiqueta: toString on a
        // missing extra throws.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        String sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        etiqueta = getIntent().getSerializableExtra("etiqueta").toString();

        setTitle("Reimprimir Embalagem");

        editEtiqueta = findViewById(R.id.editEtiqueta);
        editEtiqueta.setHint("Código da Etiqueta");
        editEtiqueta.setInputType(InputType.TYPE_CLASS_TEXT);

        imgQrCodeEmbalagem = findViewById(R.id.imgQrCodeEmbalagem);
        // Only the value '0' shows the camera icon; any other value leaves the visibility the
        // layout sets.
        if (sSistemaColetor.equals("0")) {
            imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
        }

        btValidar = findViewById(R.id.btValidar);

        eventos();
        setFocusEtiqueta();

        // Only the field gets the suffix, so its setText fires the text watcher and the lookup
        // starts from here once; a later setFocusEtiqueta refills the bare code.
        if (!etiqueta.equals("")) {
            editEtiqueta.setText(etiqueta + "::");
        }

    }

    private void eventos() {

        imgQrCodeEmbalagem.setOnClickListener(v -> acionaCamera());

        editEtiqueta.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the text passes through this check, including the activity's own
                // setText calls. An accepted value is cleaned and written back before the lookup
                // reads the field.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    editEtiqueta.setText(funcoes.RemovePosAmb(editEtiqueta.getText().toString()));
                    consultarEtiquetas();
                }
            }
        });

        btValidar.setOnClickListener(v -> consultarEtiquetas());

    }

    private void acionaCamera() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_acionaCamera.launch(intent);
    }

    ActivityResultLauncher<Intent> start_acionaCamera = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoAcionaCamera(result.getData()));

    private void retornoAcionaCamera(Intent data) {

        String retorno;
        // The camera result goes to analisaRetorno with a fixed code instead of
        // result.getResultCode(), so the camera's own result code is not checked.
        retorno = funcoes.analisaRetorno(this, 999, data);

        if (retorno.equals("")) {
            setFocusEtiqueta();
            return;
        }

        // The text goes into the field instead of straight to the lookup, so the text watcher
        // decides whether to start it, as with the prefilled code in onCreate.
        String texto = retorno + "#@";
        editEtiqueta.setText(texto);

    }

    private void setFocusEtiqueta() {

        btValidar.setVisibility(View.VISIBLE);
        editEtiqueta.setText("");
        editEtiqueta.setFocusable(true);
        editEtiqueta.requestFocus();

        // With a prefilled label the field never stays empty: each reset puts the code back.
        if (!etiqueta.equals("")) {
            editEtiqueta.setText(etiqueta);
        }

    }

    private void consultarEtiquetas() {

        editEtiqueta.setText(funcoes.RemovePosAmb(editEtiqueta.getText().toString()));

        if (editEtiqueta.getText().toString().trim().equals("")) {
            setFocusEtiqueta();
            return;
        }

        List<String> strParametro = new ArrayList<>();
        // The cleaned field text is the only parameter, and gerarEtiqueta reads the same field
        // again as the label code; on a successful reply nothing resets the field before that
        // second read.
        strParametro.add(funcoes.getParametroToString("etiqueta", editEtiqueta.getText().toString()));

        Intent intent = new Intent(ImprimirEtiquetaReimprimirEmbalagem.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/dados_impressao_etq_emb_por_etq_emb.json");
        intent.putExtra("parametros", strParametro.toString());
        start_consultarLacre.launch(intent);

    }

    ActivityResultLauncher<Intent> start_consultarLacre = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoConsultarLacre(result.getResultCode(), result.getData());
            });

    private void retornoConsultarLacre(int resultCode, Intent data) {

        dadosEtiqueta = funcoes.analisaRetorno(this, resultCode, data);

        if (dadosEtiqueta.equals("")) {

            setFocusEtiqueta();

            dadosEtiqueta = funcoes.getErroTruncado();
            if (!dadosEtiqueta.equals("")) {
                funcoes.salvarErros(this, startIntent_all, dadosEtiqueta, user_Login, user_Senha, url_BaseConexao);
            }

            return;
        }

        gerarEtiqueta();

        if (!etiqueta.equals("") && !erroGerarEtiqueta) {
            finalizaActivity();
        }

    }

    /**
     * Launcher whose result is ignored; salvarErros and imprimir_etiqueta receive it to start
     * their own activities.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

            });

    private void gerarEtiqueta() {

        // Cleared on each attempt so that an earlier failure does not block closing after a later
        // success.
        erroGerarEtiqueta = false;

        try {

            JSONObject jsonObj = new JSONObject(dadosEtiqueta);
            JSONArray items = jsonObj.getJSONArray("data");
            // Only the first entry is used; a 'data' array with no entries throws and is reported
            // like malformed JSON.
            JSONObject itemLido = items.getJSONObject(0);

            String cod_we, etiqueta_inicial, etiqueta_final, codigo_etiqueta, cod_prod, tipo_etiqueta, etiquetaFormatada;

            cod_we = itemLido.getString("cod_we");
            etiqueta_inicial = "1";
            etiqueta_final = "1";
            // The label code comes from the field, not from the reply.
            codigo_etiqueta = editEtiqueta.getText().toString();
            cod_prod = itemLido.getString("cod_prod");
            tipo_etiqueta = "ETIQUETA_EMBALAGEM_REIMPRESSAO";
            etiquetaFormatada = itemLido.getString("etiqueta_formatada");
            // Cut after the first '^XZ' (found regardless of case), with CRLF pairs removed, the
            // same way as in the kanban screen.
            etiquetaFormatada = etiquetaFormatada.substring(0,
                    etiquetaFormatada.toUpperCase().indexOf("^XZ") + 3).replaceAll("\r\n", "");

            try {
                funcoes.imprimir_etiqueta(1, 'Y', etiquetaFormatada, this, startIntent_all, cod_we, etiqueta_inicial, etiqueta_final, codigo_etiqueta, cod_prod, tipo_etiqueta, user_Login, user_Senha, url_BaseConexao);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (Exception erro) {

            // Setting the flag keeps the activity open, so the dialog stays and its button resets
            // the form.
            erroGerarEtiqueta = true;
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", dialog1 -> {
                dialog1.dismiss();
                setFocusEtiqueta();
            });

            mensagem.show();
        }

    }

}
