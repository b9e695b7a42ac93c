/*
 * Makes the operator choose a reason for a reported divergence before leaving this screen. On
 * creation it launches ConexaoREST for the motivos_de_unpicking method and parses the returned
 * JSON into the spinner. Confirmar hands the chosen text back as extra "retorno" with result code
 * 999. Back is refused by a dialog, so the screen ends only through finalizaActivity: after a
 * confirmation, when the spinner is empty, or when an error report launched through
 * startIntent_all comes back.
 */
package br.com.ixrodor.coletor.separar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcusarMotivoDivergencia extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();

    private Button btConfirmar;

    private String url_BaseConexao, user_Login, user_Senha;

    private DroidDialog.Builder mensagem;

    private Spinner comboMotivo;

    /**
     * Text of the selected spinner entry; it is set only in ConfirmarMotivo, just before
     * finalizaActivity(999) reads it.
     */
    private String sMotivo = "";

    /**
     * Raw response kept between retornoBuscarMotivosDivergencia and popularComboBox; it is forced
     * to "" on failure, so the combo ends up empty instead of parsing an error text.
     */
    private String retorno = "";

    /**
     * Back only shows a dialog that closes itself; the activity stays open until a reason is
     * confirmed.
     */
    @Override
    public void onBackPressed() {
        mensagem = funcoes.mensagem(this, 0, "Erro", "Voce DEVE escolher um motivo para a divergencia informada! ");
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
            }
        });
        mensagem.show();
        return;
    }

    /**
     * Only code 999 sets a result; any other code finishes without setResult, so the caller
     * receives Activity.RESULT_CANCELED and no "retorno" extra.
     */
    private void finalizaActivity(int codRetorno) {
        if (codRetorno == 999) {
            Intent i = new Intent();
            i.putExtra("retorno", sMotivo);
            setResult(999, i);
        }
        finish();
    }

    /**
     * Used only to run salvarErros; whatever that activity returns, this screen then closes with
     * no reason chosen.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                finalizaActivity(1000);
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acusar_motivo_divergencia);
        setTitle("Motivo da DIVERGENCIA");

        // These three extras must be present; they are forwarded unchanged to every ConexaoREST
        // call.
        this.user_Login = getIntent().getSerializableExtra("sLogin").toString();
        this.user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        this.url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();

        comboMotivo = (Spinner) findViewById(R.id.comboMotivo);
        btConfirmar = (Button) findViewById(R.id.btConfirmar);

        // Listeners are attached before the request is launched, and the spinner stays empty until
        // the response arrives.
        this.eventos();
        this.buscarMotivosDivergencia();
    }

    private void buscarMotivosDivergencia() {
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", this.user_Login);
        intent.putExtra("sSenha", this.user_Senha);
        intent.putExtra("sConexao", this.url_BaseConexao);
        intent.putExtra("metodo", "coletors/motivos_de_unpicking.json");
        // An empty list turns into "[]", so the request carries no parameters.
        intent.putExtra("parametros", (new ArrayList<String>()).toString());
        this.start_BuscarMotivosDivergencia.launch(intent);
    }

    ActivityResultLauncher<Intent> start_BuscarMotivosDivergencia = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result->{
                this.retornoBuscarMotivosDivergencia(result.getResultCode(),result.getData());
            });

    private void retornoBuscarMotivosDivergencia(int resultCode, Intent data) {
            // An empty string from analisaRetorno marks a failed call; the truncated error text,
            // if any, is then sent to salvarErros.
            this.retorno = funcoes.analisaRetorno(this, resultCode, data);
            if (this.retorno.equals("")) {
                this.retorno = funcoes.getErroTruncado();
                if (!this.retorno.equals("")) {
                    funcoes.salvarErros(this, this.startIntent_all, this.retorno, this.user_Login, this.user_Senha, this.url_BaseConexao);
                }
                this.retorno="";
            }
            // Called on both paths, so a failure still installs an empty adapter.
            this.popularComboBox();
    }

    private void popularComboBox() {
        List<String> lista = new ArrayList<String>();
        // The expected shape is an object with a "data" array of objects, each holding "motivo";
        // for example {"data":[{"motivo":"A"},{"motivo":"B"}]} yields the entries A and B.
        if (!this.retorno.equals("")) {
            try {
                JSONObject result = new JSONObject(this.retorno);
                JSONArray items = result.getJSONArray("data");
                for (int i=0; i < items.length(); i++) {
                    lista.add(items.getJSONObject(i).getString("motivo"));
                }

            } catch (Exception erro) {
                // Entries added before a parse failure are kept, so the spinner can show a partial
                // list behind this dialog.
                mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! "+erro);
                mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                mensagem.show();
            }
        }
        this.comboMotivo.setAdapter( new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lista));

    }

    private void eventos() {
        btConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmarMotivo();
            }
        });
    }

    private void ConfirmarMotivo() {
        // A null selection occurs when the list is empty; the activity then ends without returning
        // a reason.
        if (comboMotivo.getSelectedItem() == null) {
            finalizaActivity(1000);
            return;
        }
        sMotivo = comboMotivo.getSelectedItem().toString();
        finalizaActivity(999);
    }

}
