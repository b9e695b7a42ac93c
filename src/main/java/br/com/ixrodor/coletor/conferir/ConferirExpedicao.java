/*
 * Runs the cyclic check by shipment number. The user types a code, and ConsultaNumeroEmbarque
 * sends it as sid_embarque_we to conferencia_volume_ciclica.json through ConexaoREST. A non-empty
 * response opens ConferirExpedicaoItems with that response, the typed number and the delete
 * permission received at start. When that screen returns result code 2, the same code is queried
 * again; any other result clears the field for the next code. Unlike ConferirEntrada, results from
 * launched screens never close this screen, cancels included.
 */
package br.com.ixrodor.coletor.conferir;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

//////////////// conferir registro ///////////////////////////////////////////////////////////////////
/// OPERACAO CONFERENCIA CICLICA POR SID_EMBARQUE_WE
/// Ler o NumeroEmbarque
/// Verificar NumeroEmbarque
///   Abre a proxima tela para a conferencia

public class ConferirExpedicao extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();

    private Button btValidar;
    private EditText editNumeroEmbarque;

    private String user_Login;  //login recebido pela intent login
    private String user_Senha;  //senha recebida pela intent login
    private String url_BaseConexao;
    private String sSistemaColetor;
    /**
     * Taken from the "excluirExpedicao" extra and passed unchanged to ConferirExpedicaoItems; this
     * screen never reads it otherwise.
     */
    private String podeExcluirConferencia;

    /**
     * Reports RESULT_CANCELED to the caller with the starting intent.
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
        setContentView(R.layout.layout_validar);  // utilizando o layout_validar para mostrar a conferencia por numero de embarque
        // All five extras must be present, because toString on a missing one throws in onCreate.
        user_Login              = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha              = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao         = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor         = getIntent().getSerializableExtra("sSistemaColetor").toString();
        podeExcluirConferencia  = getIntent().getSerializableExtra("excluirExpedicao").toString();
        setTitle("Conferencia Ciclica");
        // Reuses the stock-label input of layout_validar for the shipment code; unlike
        // ConferirEntrada, no input type is set.
        editNumeroEmbarque = findViewById(R.id.editEtiquetawEstoque);
        editNumeroEmbarque.setHint("Codigo da Conferencia");
        btValidar = findViewById(R.id.btValidar);

        eventos();
        setEditNumeroEmbarque();
    }

    /**
     * Serves only the error-saving call; its result is ignored.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {});

    /**
     * Every result, cancel included, goes to retornoConsultaNumeroEmbarque, where analisaRetorno
     * decides whether it succeeded.
     */
    ActivityResultLauncher<Intent> start_ConsultaNumeroEmbarque = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoConsultaNumeroEmbarque(result.getResultCode(), result.getData()));

    /**
     * Only the result code of ConferirExpedicaoItems is used; its data is dropped.
     */
    ActivityResultLauncher<Intent> start_VerificaConsultaNumeroEmbarque = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoVerificaConsultaNumeroEmbarque(result.getResultCode()));

    private void eventos() {
        btValidar.setOnClickListener(v -> ConsultaNumeroEmbarque());
    }

    // --- Funcoes para manipulacao do layout principal---/////////////////////////////////////////
    private void setEditNumeroEmbarque() {
        editNumeroEmbarque.setText("");
        editNumeroEmbarque.setFocusable(true);
        editNumeroEmbarque.requestFocus();
    }

    // Consulta Numero Embarque
    private void ConsultaNumeroEmbarque() {
        // The processed text is written back first, so the repeat query after result 2 reads the
        // same value.
        editNumeroEmbarque.setText(funcoes.RemovePosAmb(editNumeroEmbarque.getText().toString()));
        // Blank input gets an error dialog instead of a request, and OK clears and refocuses the
        // field.
        if (editNumeroEmbarque.getText().toString().trim().equals("")) {
            DroidDialog.Builder mensagem = funcoes.mensagem(ConferirExpedicao.this,
                    0, "Erro",
                    "Codigo precisa ser especificado!");
            mensagem.positiveButton("Ok", dialog1 -> {
                dialog1.dismiss();
                setEditNumeroEmbarque();
            });
            mensagem.show();
        }
        else {
            List<String> strParametro = new ArrayList<>();
            // The code is trimmed for the request but not for the numeroEmbarque extra passed
            // later.
            strParametro.add(funcoes.getParametroToString("sid_embarque_we", editNumeroEmbarque.getText().toString().trim()));
            Intent intent = new Intent(ConferirExpedicao.this, ConexaoREST.class);
            intent.putExtra("sLogin", user_Login);
            intent.putExtra("sSenha", user_Senha);
            intent.putExtra("sConexao", url_BaseConexao);
            intent.putExtra("parametros", strParametro.toString());
            intent.putExtra("metodo", "coletors/conferencia_volume_ciclica.json");
            start_ConsultaNumeroEmbarque.launch(intent);
        }
    }

    private void retornoConsultaNumeroEmbarque(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(ConferirExpedicao.this, resultCode, data);

        // Empty means failure: the field is cleared, and a message is saved only if
        // getErroTruncado has one.
        if (retorno.equals("")) {
            setEditNumeroEmbarque();
            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) {
                funcoes.salvarErros(ConferirExpedicao.this, startIntent_all, retorno1, user_Login,
                        user_Senha, url_BaseConexao);
            }
        } else {
            VerificaConsultaNumeroEmbarque(retorno);
        }
    }
    private void VerificaConsultaNumeroEmbarque(String retorno) {
       Intent intent = new Intent(ConferirExpedicao.this, ConferirExpedicaoItems.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("detalhe", retorno);
        intent.putExtra("excluirExpedicao", podeExcluirConferencia);
        // Untrimmed field text, unlike the request parameter; the field has not been cleared since
        // the request.
        intent.putExtra("numeroEmbarque", editNumeroEmbarque.getText().toString());
        intent.putExtra("tipoConferencia", "ciclica");
        start_VerificaConsultaNumeroEmbarque.launch(intent);
    }

    /**
     * Example: result 2 calls ConsultaNumeroEmbarque, which reads the unchanged field and repeats
     * the request for that shipment. RESULT_OK or RESULT_CANCELED both just clear the field.
     */
    private void retornoVerificaConsultaNumeroEmbarque(int resultCode) {
        if (resultCode == 2)  // resultado 2: consulta o mesmo codigo novamente
            ConsultaNumeroEmbarque();
        else
            setEditNumeroEmbarque();
    }
}
