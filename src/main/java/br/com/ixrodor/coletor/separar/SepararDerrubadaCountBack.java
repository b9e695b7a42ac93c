/*
 * Collects a count-back tally for one product position during a takedown, sends it to the REST
 * service for validation, and escalates to an auditor when the service asks. Quantities typed into
 * the field are added to a running float total, shown on screen, and can be reset from the menu.
 * Finalizing launches ConexaoREST, and the reply's "countback" value decides whether to finish,
 * recount or open SepararDerrubadaCountBackAuditor. Once that screen returns an auditor, the count
 * restarts and the next finalization finishes the screen whatever the reply says. Back navigation
 * is blocked, so finishing through the service is the only way out.
 */
package br.com.ixrodor.coletor.separar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

public class SepararDerrubadaCountBack extends AppCompatActivity {
    /**
     * Session credentials and connection data read from the launching intent and passed unchanged
     * to every REST or auditor screen this activity starts.
     */
    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor;
    private TextView txtJaContado;
    private EditText editQuantidade;
    private Button btRegistrar;
    /**
     * Running total of every registered quantity; reset to 0 by the reset menu, after each
     * first-pass service reply and after an auditor is identified.
     */
    private float QuantCountBack;
    private final Funcoes funcoes = new Funcoes();
    private DroidDialog.Builder mensagem;
    /**
     * Auditor stays empty until an auditor login succeeds; once set, it is sent with the next
     * finalization and the reply is no longer checked for recount or escalation.
     */
    private String Posicao, Auditor, cod_prod, derrubada_we, pendencia;

    /**
     * Launcher handed to salvarErros for error reporting; its result is ignored.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            (ActivityResult result) ->
            {
            });

    ActivityResultLauncher<Intent> start_ExecutaFinalizarCountBack = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            (ActivityResult result) ->
                    retornoExecutaFinalizarCountBack(result.getResultCode(), result.getData()));

    ActivityResultLauncher<Intent> start_LoginAuditoria = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            (ActivityResult result) ->
                    retornoLoginAuditoria(result.getResultCode(), result.getData()));

    /**
     * Returns the original launching intent as result data, so the caller gets back the same
     * extras it sent.
     */
    private void finalizaActivity(int resultCode) {
        setResult(resultCode, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {

        mensagem = funcoes.mensagem(this, 0, "Erro", "Voce não pode abandonar COUNTBACK...");
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
            }
        });
        mensagem.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_count_back, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.menu_zerar) {
            zeraCountBack();
        }
        if (id == R.id.menu_finalizar_countback) {
            finalizarCountBack();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String unidade, armazem, codProduto, descricaoProduto;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_count_back);

        setTitle("CountBack");

        // Each extra must be present in the launching intent, because toString is called on the
        // result of getSerializableExtra.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

        unidade = getIntent().getSerializableExtra("unidade").toString();
        armazem = getIntent().getSerializableExtra("armazem").toString();
        Posicao = getIntent().getSerializableExtra("posicao").toString();
        codProduto = getIntent().getSerializableExtra("codproduto").toString();
        descricaoProduto = getIntent().getSerializableExtra("descricao").toString();
        cod_prod = getIntent().getSerializableExtra("cod_prod").toString();
        derrubada_we = getIntent().getSerializableExtra("derrubada_we").toString();
        pendencia = getIntent().getSerializableExtra("pendencia").toString();

        editQuantidade = findViewById(R.id.editQuantidade);
        btRegistrar = findViewById(R.id.btRegistrar);
        btRegistrar.setText("Registrar Countback");

        TextView txtUnidade = findViewById(R.id.txtUnidade);
        TextView txtArmazem = findViewById(R.id.txtArmazem);
        TextView txtPosicao = findViewById(R.id.txtPosicao);

        txtUnidade.setText(unidade);
        txtArmazem.setText(armazem);
        txtPosicao.setText(Posicao);

        txtJaContado = findViewById(R.id.txtJaContado);
        final TextView txtCodProd = findViewById(R.id.txtCodProd);
        final TextView txtDescricao = findViewById(R.id.txtDescricao);

        txtCodProd.setText(codProduto);
        txtDescricao.setText(descricaoProduto);

        QuantCountBack = 0;
        Auditor = "";

        eventos();
        somaCountBack();
        setEditQuantidade();
    }

    private void eventos() {

        btRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrarQuantidade();
            }
        });

    }

    /**
     * Parses the typed value and adds it to the total, so typing 2.5 and then 3 gives 5.5. If
     * parsing fails, an error dialog shows the exception message, nQuant stays 0, and the
     * positive-value check below also shows its quick message and returns.
     */
    private void RegistrarQuantidade() {
        float nQuant = 0;

        try {
            nQuant = Float.valueOf(editQuantidade.getText().toString().trim());
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.getMessage());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                }
            });
            mensagem.show();
        }

        // Zero and negative values are rejected, so only positive amounts change the total.
        if (nQuant <= 0) {
            funcoes.mensagemRapida(this, 1, "Preencha a quantidade corretamente!");
            editQuantidade.requestFocus();
            return;
        }
        QuantCountBack = QuantCountBack + nQuant;

        somaCountBack();
        setEditQuantidade();
    }

    private void somaCountBack() {
        // Shows the total with nine decimals, so 5.5 is displayed as 5.500000000 (the decimal
        // separator follows the device locale).
        txtJaContado.setText(String.format("%.9f", QuantCountBack));
    }

    private void setEditQuantidade() {
        editQuantidade.setText("");
        editQuantidade.requestFocus();
    }

    private void zeraCountBack() {
        // The total is zeroed only in the confirm callback; choosing "Não" leaves it unchanged.
        mensagem = funcoes.mensagem(this, 0, "Por favor... Confirme!", "Deseja recomeçar a contagem?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                QuantCountBack = 0;
                somaCountBack();
                setEditQuantidade();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                droidDialog.dismiss();
            }
        });
        mensagem.show();
    }


    private void finalizarCountBack() {

        // Clears any typed but unregistered quantity, so only the amounts already added through
        // the register button are sent.
        editQuantidade.setText("");
        somaCountBack();

        mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!", "Deseja finalizar o CountBack?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                executaFinalizarCountBack();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                droidDialog.dismiss();
            }
        });
        mensagem.show();


    }

    private void executaFinalizarCountBack() {

        Intent intent = new Intent(SepararDerrubadaCountBack.this, ConexaoREST.class);
        List<String> strParametro = new ArrayList<>();
        // derrubada_we, cod_prod, sshow_wmse, dcount, auditor
        strParametro.add(funcoes.getParametroToString("derrubada_we", derrubada_we));
        strParametro.add(funcoes.getParametroToString("cod_prod", cod_prod));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", Posicao));
        // Float.toString sends the total in Java's form, e.g. 5.5 becomes "5.5", independent of
        // the locale used on screen.
        strParametro.add(funcoes.getParametroToString("dcount", Float.toString(QuantCountBack)));
        if (!Auditor.equals("")) {
            strParametro.add(funcoes.getParametroToString("auditor", Auditor));
        }

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("metodo", "coletors/contagem_countback_derrubada.json");
        // The parameter list travels as its toString form, i.e. the entries in square brackets
        // separated by comma and space.
        intent.putExtra("parametros", strParametro.toString());

        start_ExecutaFinalizarCountBack.launch(intent);
    }

    /**
     * Handles the REST reply to a finalization. An empty result from analisaRetorno means the call
     * failed; the field is cleared, any truncated error text is saved through salvarErros, and the
     * total is kept so the user can retry.
     */
    private void retornoExecutaFinalizarCountBack(int resultCode, Intent data) {
        String retorno;
        String resultCountBack, retorno1;

        retorno = funcoes.analisaRetorno(this, resultCode, data);

        if (retorno.equals("")) {
            setEditQuantidade();

            retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals(""))
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);

            return;
        }
        // Verificar o resultado
        // 0 - ok
        // 1 - Refazer a contagem
        // 2 - Passar a solicitação de acionamento para o auditor

        if (Auditor.equals("")) {
            // On a first pass the total is zeroed before branching, so both a recount and an
            // auditor escalation start again from 0.
            resultCountBack = funcoes.getValorFromData(retorno, "countback");

            QuantCountBack = 0;
            somaCountBack();

            // Any value other than "1" or "2", including "0", falls through to the success dialog
            // below.
            if (resultCountBack.equals("1")) {
                // Refaz a contagem

                mensagem = funcoes.mensagem(this, 3, "Aviso", "Divergencia apurada! Recontagem necessária");
                mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        setEditQuantidade();
                    }
                });
                mensagem.show();

                return;
            } else if (resultCountBack.equals("2")) {
                // Acionar o Auditor

                mensagem = funcoes.mensagem(this, 3, "Aviso", "Acione AUDITORIA!");
                mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        acionarAuditoria();
                    }
                });
                mensagem.show();

                return;
            }
        }

        // Reached on a clean first pass or on any successful reply once Auditor is set; result
        // code 1 tells the caller the count-back is done.
        mensagem = funcoes.mensagem(this, 1, "Aviso", "CountBack finalizado!");
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                finalizaActivity(1);  // Todo Ok.. Libera a tela.
            }
        });
        mensagem.show();

    }

    private void acionarAuditoria() {

        Intent intent = new Intent(SepararDerrubadaCountBack.this, SepararDerrubadaCountBackAuditor.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);

        start_LoginAuditoria.launch(intent);
    }

    /**
     * Receives the outcome of the auditor screen. On success the auditor value is extracted from
     * the returned text and the count restarts, so the auditor's recount is what the next
     * finalization sends.
     */
    private void retornoLoginAuditoria(int resultCode, Intent data) {
        String retorno, retorno1;

        retorno = funcoes.analisaRetorno(this, resultCode, data);

        if (retorno.equals("")) {
            retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals(""))
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);

            return;
        }
        Auditor = funcoes.getValorChaveREST(retorno, "auditor");

        editQuantidade.setText("");
        QuantCountBack = 0;
        somaCountBack();
        setEditQuantidade();
    }

}
