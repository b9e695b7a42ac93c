/*
 * Collects the identifiers needed to release a blocked item and sends them to the REST service.
 * The "desbloqueio" extra picks the hints, how many fields are shown, the required fields, the
 * endpoint and the parameter names. The button runs LiberarMovimento, which launches ConexaoREST
 * with the credentials, a "metodo" path and the parameter list. The reply comes back through
 * start_LiberarMovimento to retornoLiberarMovimento. A failed reply keeps the screen open and may
 * log the error. Otherwise the server's "message" is shown and the screen closes with result code
 * 1.
 */
package br.com.ixrodor.coletor.movimentar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

public class LiberarMovimentacao extends AppCompatActivity {

    /**
     * The credentials and base URL are read once in onCreate and forwarded unchanged on every REST
     * call; tipoDesbloqueio selects the branch both in onCreate and in LiberarMovimento.
     */
    private String user_Login, user_Senha, url_BaseConexao, tipoDesbloqueio;
    private final Funcoes funcoes = new Funcoes();
    private DroidDialog.Builder mensagem;
    private EditText editMovimentacao, editAdicional;
    private Button btValidar;

    private void finalizaActivity() {
        // The original intent is handed back with result code 1, both on back press and after the
        // server's reply message is dismissed.
        setResult(1, getIntent());
        finish();
    }

    public void onBackPressed() {
        finalizaActivity();
    }

    /**
     * The callback ignores the result; this launcher exists only so funcoes.salvarErros has
     * something to start its own activity with.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_liberar_movimentacao);

        // Each of these extras must be present, because toString is called directly on the
        // returned value.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        getIntent().getSerializableExtra("sSistemaColetor").toString();
        tipoDesbloqueio = getIntent().getSerializableExtra("desbloqueio").toString();

        editMovimentacao = findViewById(R.id.editMovimentacao);
        editAdicional = findViewById(R.id.editadicional);

        // 1-movimentação, 2-picking, 3-derrubada, 4-usuário; os tipos 1 e 4 usam apenas um campo
        if (tipoDesbloqueio.equals("1") || tipoDesbloqueio.equals("4")) {
            // The row is collapsed so the second field takes no space for the single-field types.
            LinearLayout linhaEditAdicional = findViewById(R.id.linhaEditAdicional);
            ViewGroup.LayoutParams params = linhaEditAdicional.getLayoutParams();
            params.height = 0;
            linhaEditAdicional.setLayoutParams(params);
            linhaEditAdicional.setVisibility(View.GONE);
            if (tipoDesbloqueio.equals("1")) {
                editMovimentacao.setHint("ID da Movimentação");
            }
            if (tipoDesbloqueio.equals("4")) {
                editMovimentacao.setHint("Código do Operador");
            }
        }
        // Any tipoDesbloqueio other than "1" to "4" leaves both fields visible with their layout
        // hints.
        if (tipoDesbloqueio.equals("2")) {
            editMovimentacao.setHint("Código da wSaída");
            editAdicional.setHint("Posição");
        }
        if (tipoDesbloqueio.equals("3")) {
            editMovimentacao.setHint("Código da Derrubada");
            editAdicional.setHint("Código do Operador");
        }

        // button
        btValidar = findViewById(R.id.btValidar);
        // Listeners are wired before the initial focus is set, so the screen is ready for input as
        // soon as it is shown.
        eventos();

        setEditMovimentacao();
    }

    private void eventos() {
        btValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiberarMovimento();
            }
        });
    }

    private void setEditMovimentacao() {
        // Clears the main field and puts the cursor in it; this runs at start, after a validation
        // dialog on this field and after a failed reply.
        editMovimentacao.setText("");
        editMovimentacao.setFocusable(true);
        editMovimentacao.requestFocus();
    }

    private void LiberarMovimento() {

        // Both fields are passed through RemovePosAmb and written back before validation, so the
        // empty checks and the sent parameters use the processed text.
        editMovimentacao.setText(funcoes.RemovePosAmb(editMovimentacao.getText().toString()));
        editAdicional.setText(funcoes.RemovePosAmb(editAdicional.getText().toString()));

        // The same intent is filled by whichever branch matches; only one branch can match,
        // because each compares the same string to a different value.
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        List<String> strParametro = new ArrayList<>();

        if (tipoDesbloqueio.equals("1")) {
            // In each branch the fields are checked in screen order, and the first blank one stops
            // the request. Its dialog's OK clears that field and focuses it, and nothing is sent.
            if (editMovimentacao.getText().toString().trim().equals("")) {
                mensagem = funcoes.mensagem(this, 0, "Erro", "Movimento precisa ser especificado!");
                mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        setEditMovimentacao();
                    }
                });
                mensagem.show();
                return;
            }
            // Type 1 sends one parameter, cod_wmc, built from the trimmed main field.
            strParametro.add(funcoes.getParametroToString("cod_wmc", editMovimentacao.getText().toString().trim()));
            intent.putExtra("metodo", "coletors/liberar_movimento.json");
        }

        if (tipoDesbloqueio.equals("2")) {
            if (editMovimentacao.getText().toString().trim().equals("")) {
                mensagem = funcoes.mensagem(this, 0, "Erro", "Código wSaída precisa ser especificado!");
                mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        setEditMovimentacao();
                    }
                });
                mensagem.show();
                return;
            }
            if (editAdicional.getText().toString().trim().equals("")) {
                mensagem = funcoes.mensagem(this, 0, "Erro", "Posição precisa ser especificado!");
                mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        setEditAdcional();
                    }
                });
                mensagem.show();
                return;
            }
            // Type 2 sends the main field as cod_we and the second field as sshow_wmse.
            strParametro.add(funcoes.getParametroToString("cod_we", editMovimentacao.getText().toString().trim()));
            strParametro.add(funcoes.getParametroToString("sshow_wmse", editAdicional.getText().toString().trim()));
            intent.putExtra("metodo", "coletors/libera_picking.json");
        }

        if (tipoDesbloqueio.equals("3")) {
            if (editMovimentacao.getText().toString().trim().equals("")) {
                mensagem = funcoes.mensagem(this, 0, "Erro", "Código Derrubada precisa ser especificado!");
                mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        setEditMovimentacao();
                    }
                });
                mensagem.show();
                return;
            }
            if (editAdicional.getText().toString().trim().equals("")) {
                mensagem = funcoes.mensagem(this, 0, "Erro", "Código Operador precisa ser especificado!");
                mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        setEditAdcional();
                    }
                });
                mensagem.show();
                return;
            }
            // Type 3 sends the main field as derrubada_we and the second field as cod_usr.
            strParametro.add(funcoes.getParametroToString("derrubada_we", editMovimentacao.getText().toString().trim()));
            strParametro.add(funcoes.getParametroToString("cod_usr", editAdicional.getText().toString().trim()));
            intent.putExtra("metodo", "coletors/libera_derrubada.json");
        }

        if (tipoDesbloqueio.equals("4")) {
            if (editMovimentacao.getText().toString().trim().equals("")) {
                mensagem = funcoes.mensagem(this, 0, "Erro", "Código Operador precisa ser especificado!");
                mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        setEditMovimentacao();
                    }
                });
                mensagem.show();
                return;
            }
            // Type 4 uses only the main field and sends it as cod_usr.
            strParametro.add(funcoes.getParametroToString("cod_usr", editMovimentacao.getText().toString().trim()));
            intent.putExtra("metodo", "coletors/liberausuarioposicao.json");
        }

        // The list is serialized with ArrayList.toString, so two entries p1 and p2 become "[p1,
        // p2]" and an empty list becomes "[]". A type outside "1" to "4" reaches this point with
        // "[]" and no "metodo" extra.
        intent.putExtra("parametros", strParametro.toString());

        start_LiberarMovimento.launch(intent);
    }

    /**
     * Counterpart of setEditMovimentacao for the second field, used when its validation fails.
     */
    private void setEditAdcional() {
        editAdicional.setText("");
        editAdicional.setFocusable(true);
        editAdicional.requestFocus();
    }

    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * the Activity Result API requires.
     */
    ActivityResultLauncher<Intent> start_LiberarMovimento = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoLiberarMovimento(result.getResultCode(), result.getData());
            }
    );

    private void retornoLiberarMovimento(int resultCode, Intent data) {

        // An empty string from analisaRetorno is the failure path; any other value is the response
        // body used below.
        String retorno = funcoes.analisaRetorno(this, resultCode, data);

        // On failure the screen stays open with the main field cleared for a new attempt. A
        // non-empty truncated error is passed to salvarErros along with the credentials.
        if (retorno.equals("")) {
            setEditMovimentacao();
            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        // The dialog body is the value of the response's "message" key, and dismissing it closes
        // this screen with result code 1.
        mensagem = funcoes.mensagem(this, 3, "Aviso", funcoes.getValorChaveREST(retorno, "message"));
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                finalizaActivity();
            }
        });
        mensagem.show();

    }
}
