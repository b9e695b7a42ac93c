/*
 * Prints shipping labels for an exit document over a volume range. The operator enters the
 * document number plus an initial and a final volume, and all three go to the REST screen. A
 * successful reply is stored in dadosEtiqueta and only then reveals btImprimir; pressing it reads
 * the first "data" entry and sends its formatted label, with the numbers still held in the fields,
 * to funcoes.imprimir_etiqueta. The fields stay filled after a successful query, and gerarEtiqueta
 * reads them from there; printing or a failed query clears them.
 */
package br.com.ixrodor.coletor.etiquetas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImprimirEtiquetaExpedicao extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    /**
     * Session values from the launching intent, forwarded to every REST and print call.
     */
    private String user_Login, user_Senha, url_BaseConexao;
    private EditText editEtiquetawEstoque, editInicial, editFinal;
    /**
     * btImprimir stays hidden until a query succeeds.
     */
    private Button btValidar, btImprimir;

    /**
     * Last REST reply, set in retornoConsultarEtiqueta and parsed in gerarEtiqueta.
     */
    private String dadosEtiqueta = "";
    /**
     * Its callback ignores the result; it is only handed to funcoes for the print and error-saving
     * screens.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {});
    ActivityResultLauncher<Intent> start_consultarEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoConsultarEtiqueta(result.getResultCode(), result.getData()));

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
        setContentView(R.layout.activity_imprimir_etiqueta_expedicao);
        setTitle("Imprimir Expedição");
        // Each of these extras must be present, or toString throws NullPointerException.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        editEtiquetawEstoque = (EditText) findViewById(R.id.editEtiquetawEstoque);
        editEtiquetawEstoque.setHint("Numero da wSaída");
        editEtiquetawEstoque.setInputType(InputType.TYPE_CLASS_NUMBER);
        btValidar = (Button) findViewById(R.id.btValidar);
        editInicial = (EditText) findViewById(R.id.editFinal);
        editInicial.setHint("Nr Inicial");
        editInicial.setInputType(InputType.TYPE_CLASS_NUMBER);
        editFinal = (EditText) findViewById(R.id.editFinal);
        editFinal.setHint("Nr Final");
        editFinal.setInputType(InputType.TYPE_CLASS_NUMBER);
        btImprimir = (Button) findViewById(R.id.btImprimir);
        // Hidden at start so printing cannot be asked for before a reply exists.
        btImprimir.setVisibility(View.GONE);
        LinearLayout layout1 = (LinearLayout) findViewById(R.id.linhaEtiquetas);

        eventos();  // Define eventos da tela
        setFocusSaida();
    }

    private void eventos() {
        btValidar.setOnClickListener(v -> consultarEtiquetas());
        btImprimir.setOnClickListener(v -> gerarEtiqueta());
    }

    // Função de definição da tela
    private void setFocusSaida() {
        btValidar.setVisibility(View.VISIBLE);
        editInicial.setText("");
        editInicial.setFocusable(true);
        editFinal.setText("");
        editFinal.setFocusable(true);
        editEtiquetawEstoque.setText("");
        editEtiquetawEstoque.setFocusable(true);
        editEtiquetawEstoque.requestFocus();
    }

    // Consultar etiquetas no WEB SERVER
    private void consultarEtiquetas() {
        editEtiquetawEstoque.setText(funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString()));

        // Checks run in order: document, then initial, then final. Only an empty document clears
        // everything; a missing volume number just moves focus to that field and keeps the rest.
        if (editEtiquetawEstoque.getText().toString().trim().equals("")) {
            setFocusSaida();
            return;
        }
        if (editInicial.getText().toString().trim().equals("")) {
            editInicial.requestFocus();
            return;
        }
        if (editFinal.getText().toString().trim().equals("")) {
            editFinal.requestFocus();
            return;
        }

        // Three parameters, sent together as "[a, b, c]" by ArrayList.toString.
        List<String> strParametro = new ArrayList<String>();
        strParametro.add(funcoes.getParametroToString("cod_we", editEtiquetawEstoque.getText().toString()));
        strParametro.add(funcoes.getParametroToString("volume_inicial", editInicial.getText().toString()));
        strParametro.add(funcoes.getParametroToString("volume_final", editFinal.getText().toString()));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", this.user_Login);
        intent.putExtra("sSenha", this.user_Senha);
        intent.putExtra("sConexao", this.url_BaseConexao);
        intent.putExtra("metodo", "coletors/dados_impressao_etq_expedicao.json");
        intent.putExtra("parametros", strParametro.toString());
        start_consultarEtiqueta.launch(intent);
    }

    // Recebe json com os dados das etiquetas recebidas
    private void retornoConsultarEtiqueta(int resultCode, Intent data) {
        // On failure the fields are cleared, dadosEtiqueta takes the error text, and it is saved
        // only when non-empty.
        dadosEtiqueta = funcoes.analisaRetorno(this, resultCode, data);

        if (dadosEtiqueta.equals("")) {
            setFocusSaida();
            dadosEtiqueta = funcoes.getErroTruncado();

            if (!dadosEtiqueta.equals("")) {
                funcoes.salvarErros(this, startIntent_all, dadosEtiqueta, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        // Success leaves the fields untouched so gerarEtiqueta can read the document and range
        // from them.
        btImprimir.setVisibility(View.VISIBLE);
    }

    // Gera as etiquetas para impressão
    private void gerarEtiqueta() {
        JSONObject jsonObj;
        JSONArray items;
        JSONObject itemLido;

        try {
            jsonObj = new JSONObject(dadosEtiqueta);
            items = jsonObj.getJSONArray("data");
            // Only the first "data" entry is used; an empty array throws and shows the dialog.
            itemLido = items.getJSONObject(0);
            // Values are read from the fields at print time, so anything edited after the query is
            // what gets sent.
            String cod_we = editEtiquetawEstoque.getText().toString();
            String etiqueta_inicial = editInicial.getText().toString();
            String etiqueta_final = editFinal.getText().toString();
            String codigo_etiqueta = itemLido.getString("codigo_etiqueta");
            String cod_prod = itemLido.getString("pedidos");
            String tipo_etiqueta = "ETIQUETA_EXPEDICAO";
            // The formatted label is passed as received, without the ^XZ cut or CRLF removal used
            // on the other label screens.
            String etiquetaFormatada = itemLido.getString("etiqueta_formatada");

            try {
                this.funcoes.imprimir_etiqueta(1, 'Y', etiquetaFormatada, this, this.startIntent_all,
                        cod_we, etiqueta_inicial, etiqueta_final, codigo_etiqueta, cod_prod, tipo_etiqueta, this.user_Login, this.user_Senha, this.url_BaseConexao);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (Exception erro) {
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                setFocusSaida();
            });
            mensagem.show();
        }
        // Runs after both branches and clears all three fields; btImprimir's visibility is not
        // changed here.
        setFocusSaida();
    }
}
