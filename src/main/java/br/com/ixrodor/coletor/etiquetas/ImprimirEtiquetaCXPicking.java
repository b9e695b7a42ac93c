/*
 * Prints a picking-box label from a box number that is typed, scanned, or read as a QR code
 * through the camera screen. The camera is offered only when the collector system flag is "0". The
 * number goes to the REST screen as the "lacre" parameter, and the JSON reply comes back through
 * start_consultarLacre into dadosEtiqueta. gerarEtiqueta takes the first entry of its "data"
 * array, trims the formatted label and hands it to funcoes.imprimir_etiqueta. Both the success
 * path and the failure path end by clearing and refocusing the input, ready for the next box.
 */
package br.com.ixrodor.coletor.etiquetas;

import android.app.Activity;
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

public class ImprimirEtiquetaCXPicking extends AppCompatActivity {
    /**
     * All validation, REST-reply parsing, dialogs and printing go through this single helper
     * instance.
     */
    private final Funcoes funcoes = new Funcoes();
    /**
     * Session credentials and base URL taken from the launching intent and passed unchanged to
     * every REST and print call.
     */
    private String user_Login, user_Senha, url_BaseConexao;
    private EditText editCxPicking;
    private ImageView imgQrCodeEmbalagem;
    private Button btValidar;

    /**
     * Launchers are registered as field initializers because AndroidX only accepts
     * registerForActivityResult before the activity reaches STARTED, and throws
     * IllegalStateException if it is called later.
     */
    ActivityResultLauncher<Intent> start_acionaCamera = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoAcionaCamera(result.getData()));
    /**
     * Holds the last REST reply, which retornoConsultarLacre hands to gerarEtiqueta; after a
     * failed call it holds the truncated error text instead.
     */
    private String dadosEtiqueta = "";
    /**
     * Its callback ignores the result; it is only passed to funcoes for screens whose outcome this
     * activity does not read.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result ->{});
    ActivityResultLauncher<Intent> start_consultarLacre = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoConsultarLacre(result.getResultCode(), result.getData()));

    /**
     * Sends RESULT_CANCELED with the intent this activity was started with, so the caller sees
     * leaving by back as a cancellation.
     */
    private void finalizaActivity() {
        setResult(Activity.RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprimir_etiqueta_cxpicking);
        setTitle("Imprimir CX Picking");
        // Each extra is dereferenced with toString, so the caller must supply sLogin, sSenha,
        // sConexao and sSistemaColetor; a missing one throws NullPointerException here.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        String sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

        editCxPicking = (EditText) findViewById(R.id.editCxPicking);
        editCxPicking.setHint("Numero da Caixa");
        editCxPicking.setInputType(InputType.TYPE_CLASS_TEXT);
        imgQrCodeEmbalagem = (ImageView) findViewById(R.id.imgQrCodeEmbalagem);
        // For any other flag value the icon keeps whatever visibility the layout gives it.
        if (sSistemaColetor.equals("0")) {
            imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
        }
        btValidar = (Button) findViewById(R.id.btValidar);

        eventos();  // Define eventos da tela
        setFocusLacre();
    }

    private void eventos() {
        imgQrCodeEmbalagem.setOnClickListener(v -> acionaCamera());
        editCxPicking.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs on every edit, including each setText made in this class; when
            // VerificaCodigoBarras accepts the text, the field is rewritten through RemovePosAmb
            // and the query starts immediately, so a scanner read needs no button press.
            public void afterTextChanged(Editable s) {
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    editCxPicking.setText(funcoes.RemovePosAmb(editCxPicking.getText().toString()));
                    consultarEtiquetas();
                }
            }
        });
        btValidar.setOnClickListener(v -> consultarEtiquetas());
    }

    // Função de aciona a camera para leitura de QRcodes
    private void acionaCamera() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_acionaCamera.launch(intent);
    }

    // Recebe o lacre do acionamento da camera
    private void retornoAcionaCamera(Intent data) {
        // A fixed 999 is passed as the result code rather than the launcher's own; an empty answer
        // means nothing usable came back, and the field is reset.
        String retorno = funcoes.analisaRetorno(this, 999, data);

        if (retorno.equals("")) {
            setFocusLacre();
            return;
        }

        String texto = retorno + "#@";     // Acrescenta o sufixo "#@" ao código lido

        // Setting the text fires the watcher from eventos, which starts the query if
        // VerificaCodigoBarras accepts the suffixed text; otherwise it waits for btValidar.
        editCxPicking.setText(texto);
    }

    // Função define como a tela fica ao retornar foco
    private void setFocusLacre() {
        btValidar.setVisibility(View.VISIBLE);
        editCxPicking.setText("");
        editCxPicking.setFocusable(true);
        editCxPicking.requestFocus();
    }

    // Consultar etiquetas no WEB SERVER
    private void consultarEtiquetas() {
        // The button path skips the watcher's cleanup, so the field is passed through RemovePosAmb
        // here too; blank or whitespace-only input only resets the screen.
        editCxPicking.setText(funcoes.RemovePosAmb(editCxPicking.getText().toString()));

        if (editCxPicking.getText().toString().trim().equals("")) {
            setFocusLacre();
            return;
        }

        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("lacre", editCxPicking.getText().toString()));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", this.user_Login);
        intent.putExtra("sSenha", this.user_Senha);
        intent.putExtra("sConexao", this.url_BaseConexao);
        intent.putExtra("metodo", "coletors/dados_impressao_etq_cx_picking.json");
        // ArrayList.toString sends the single entry in its bracketed form "[entry]" as the
        // "parametros" extra.
        intent.putExtra("parametros", strParametro.toString());
        start_consultarLacre.launch(intent);
    }

    // Recebe json com os dados das etiquetas recebidas
    private void retornoConsultarLacre(int resultCode, Intent data) {
        // analisaRetorno returns "" on failure; the error text is then saved through salvarErros
        // only when getErroTruncado returns something, and nothing is printed.
        dadosEtiqueta = funcoes.analisaRetorno(this, resultCode, data);

        if (dadosEtiqueta.equals("")) {
            setFocusLacre();
            dadosEtiqueta = funcoes.getErroTruncado();

            if (!dadosEtiqueta.equals("")) {
                funcoes.salvarErros(this, startIntent_all, dadosEtiqueta, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        gerarEtiqueta();
    }

    // Gera as etiquetas para impressão
    private void gerarEtiqueta() {
        JSONObject jsonObj;
        JSONArray items;
        JSONObject itemLido;

        try {
            jsonObj = new JSONObject(dadosEtiqueta);
            // Only the first entry of "data" is used; an empty array throws JSONException and ends
            // in the dialog below.
            items = jsonObj.getJSONArray("data");
            itemLido = items.getJSONObject(0);
            // cod_we "0" and the range "1" to "1" are fixed for this label type, and the "pedidos"
            // value is sent in the product slot.
            String cod_we = "0";
            String codigo_etiqueta = itemLido.getString("codigo_etiqueta");
            String cod_prod = itemLido.getString("pedidos");
            String tipo_etiqueta = "ETIQUETA_CX_PICKING";
            String etiquetaFormatada = itemLido.getString("etiqueta_formatada");
            // For example "^XA^FDx^FS^XZ\r\nrest" becomes "^XA^FDx^FS^XZ": the +3 keeps the marker
            // itself, and replaceAll removes only CRLF pairs, leaving bare line feeds.
            String etiquetaFormatada1 = etiquetaFormatada.substring(0, etiquetaFormatada.toUpperCase().indexOf("^XZ") + 3).replaceAll("\r\n", "");  // Corta após o ^XZ e remove as quebras de linha

            try {
                this.funcoes.imprimir_etiqueta(1, 'Y', etiquetaFormatada1, this, this.startIntent_all,
                        cod_we,"1","1", codigo_etiqueta, cod_prod, tipo_etiqueta, this.user_Login, this.user_Senha, this.url_BaseConexao);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (Exception erro) {
            // Any parse error or missing key shows the exception text; dismissing the dialog
            // refocuses the input.
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                setFocusLacre();
            });
            mensagem.show();
        }
        // Runs after both success and failure, so the field is cleared even while the error dialog
        // is still open.
        setFocusLacre();
    }


}
