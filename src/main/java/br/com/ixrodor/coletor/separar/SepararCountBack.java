/*
 * Collects a countback: the operator types quantities that are summed on screen, and finalising
 * sends the total with cod_wecb to ConexaoREST. The server's "countback" value decides the next
 * step. "1" clears the count for a recount, and "2" opens SepararCountBackAuditor. After an
 * auditor login, the Auditor value travels with the next finalisation, which then skips those
 * checks and closes the screen with result code 2. QuantCountBack and Auditor are the shared
 * state; the menu resets or finalises, and Back is refused.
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

public class SepararCountBack extends AppCompatActivity {

    /**
     * Shows the running total; it is refreshed only through somaCountBack.
     */
    private TextView  txtJaContado;

    private EditText editQuantidade;

    private Button btRegistrar;

    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor;

    private final Funcoes funcoes = new Funcoes();

    private DroidDialog.Builder mensagem;

    /**
     * Running sum of every accepted entry; it is reset to 0 by zerar, after a "countback" answer
     * while no auditor is set, and after an auditor login.
     */
    private float QuantCountBack;

    /**
     * Empty until an auditor logs in. While empty, the finalisation response is checked for
     * recount or audit; once set, it is sent as the "auditor" parameter and the response is taken
     * as final.
     */
    private String Auditor;

    /**
     * cod_wecb is sent to the server on finalisation; sUnidadeMedida is only displayed.
     */
    private String cod_wecb, sUnidadeMedida;

    /**
     * Either "picking" by default or "movimenta"; it selects where cod_wecb comes from and which
     * server method finalises.
     */
    private String tipo_countback;

    /**
     * Back only shows a dialog; the activity stays open.
     */
    @Override
    public void onBackPressed() {
        mensagem = funcoes.mensagem(this, 0, "Erro", "Voce não pode abandonar COUNTBACK...");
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
     * Used only to launch salvarErros; its result is ignored.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {});

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_count_back, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Seleciona o id do item para efetuar a respectiva ação
        int id = item.getItemId();
        // Both ids are tested independently, and only one can match a given item.
        if (id == R.id.menu_zerar) {
            zeraCountBack();
        }
        if (id == R.id.menu_finalizar_countback) {
            finalizarCountBack();
        }
        return super.onOptionsItemSelected(item);
    }

    private void finalizaActivity() {
        // Returns the launching intent, with all its extras, under result code 2.
        setResult(2, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_count_back);
        setTitle("CountBack");
        // These extras must be present; only unidade_medida and tipo_countback below fall back to
        // a default.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

        String retorno = getIntent().getSerializableExtra("retorno").toString();
        String unidade = getIntent().getSerializableExtra("unidade").toString();
        String armazem = getIntent().getSerializableExtra("armazem").toString();
        String posicao = getIntent().getSerializableExtra("posicao").toString();
        String codProduto = getIntent().getSerializableExtra("codproduto").toString();
        String descricaoProduto = getIntent().getSerializableExtra("descricao").toString();
        sUnidadeMedida = "";
        // getSerializableExtra returns null for a missing extra, so toString throws and the catch
        // keeps the default assigned just above.
        try {
            sUnidadeMedida = getIntent().getSerializableExtra("unidade_medida").toString();
        } catch (Exception erro) {

        }
        tipo_countback = "picking";
        try {
            tipo_countback = getIntent().getSerializableExtra("tipo_countback").toString();
        } catch (Exception erro) {

        }

        // For "movimenta" the caller passes cod_wecb directly; otherwise it is read from the
        // caller's earlier response in "retorno".
        if (tipo_countback.equals("movimenta")) {
           this.cod_wecb = getIntent().getSerializableExtra("cod_wecb").toString();
        } else {
            this.cod_wecb = funcoes.getValorFromData(retorno, "cod_wecb");
        }

        editQuantidade = (EditText ) findViewById(R.id.editQuantidade);
        btRegistrar = (Button) findViewById(R.id.btRegistrar);
        btRegistrar.setText(R.string.registrar_countback);

        TextView txtUnidade = findViewById(R.id.txtUnidade);
        TextView txtArmazem = findViewById(R.id.txtArmazem);
        TextView txtPosicao = findViewById(R.id.txtPosicao);

        txtUnidade.setText(unidade);
        txtArmazem.setText(armazem);
        txtPosicao.setText(posicao);

        txtJaContado = (TextView ) findViewById(R.id.txtJaContado);

        TextView txtCodProd = (TextView ) findViewById(R.id.txtCodProd);
        TextView txtDescricao = (TextView ) findViewById(R.id.txtDescricao);

        txtCodProd.setText(codProduto);
        txtDescricao.setText(descricaoProduto);

        TextView txtUnidadeMedida = (TextView ) findViewById(R.id.txtUnidadeMedida);
        txtUnidadeMedida.setText(sUnidadeMedida);

        this.QuantCountBack = 0;
        this.Auditor = "";

        this.eventos();
        // Shows the initial 0.0, then clears and focuses the input.
        this.somaCountBack();
        this.setEditQuantidade();
    }

    private void eventos() {
        this.btRegistrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrarQuantidade();
            }
        });
    }

    private void somaCountBack() {
        // Float.toString gives "5.0" for 5 and "7.5" for 7.5.
        txtJaContado.setText(Float.toString(QuantCountBack));
    }

    private void setEditQuantidade() {
        editQuantidade.setText("");
        editQuantidade.requestFocus();
    }

    /**
     * Parses the typed text and adds it to the total; for example, entering 5 and then 2.5 leaves
     * QuantCountBack at 7.5.
     */
    private void RegistrarQuantidade() {
        float nQuant=0;
        try {
            nQuant = Float.valueOf(editQuantidade.getText().toString().trim()).floatValue();
        } catch (Exception erro) {
            // On a parse failure nQuant stays 0, so the positive check below also runs and shows
            // its quick message while this dialog is open.
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.getMessage());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    setEditQuantidade();
                }
            });
            mensagem.show();
        }
        // Zero and negative values are refused and leave the total unchanged.
        if (nQuant <= 0) {
            funcoes.mensagemRapida(SepararCountBack.this, 1, "Preencha a quantidade corretamente!");
            editQuantidade.requestFocus();
            return;
        }
        this.QuantCountBack += nQuant;
        this.somaCountBack();
        this.setEditQuantidade();
    }

    private void zeraCountBack() {
        // Asks before clearing; only the positive button resets the total, and Auditor is kept.
        mensagem = funcoes.mensagem(this, 0, "Por favor... Confirme!", "Deseja recomeçar a contagem?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                QuantCountBack = 0;
                somaCountBack();
                setEditQuantidade();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog dialog) {
                dialog.dismiss();
            }
        });
        mensagem.show();
        return;
    }

    private void finalizarCountBack() {
        // Any text still in the field is discarded, not added, before the confirmation.
        editQuantidade.setText("");
        somaCountBack();
        mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!", "Deseja finalizar o CountBack?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                executaFinalizarCountBack();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog dialog) {
                dialog.dismiss();
            }
        });
        mensagem.show();
        return;
    }

    private void executaFinalizarCountBack() {
        Intent intent = new Intent(this, ConexaoREST.class);
        List<String> strParametro = new ArrayList<String>();
        // Parameters are cod_wecb and the total as dcount (for example "7.5"), plus auditor only
        // after an auditor login.
        strParametro.add(funcoes.getParametroToString("cod_wecb", this.cod_wecb));
        strParametro.add(funcoes.getParametroToString("dcount", Float.toString(this.QuantCountBack)));
        if (!Auditor.equals("")) {
                strParametro.add(funcoes.getParametroToString("auditor", this.Auditor));
        }
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);

        // The server method follows tipo_countback, matching where cod_wecb was read in onCreate.
        if (tipo_countback.equals("movimenta")) {
            intent.putExtra("metodo", "coletors/contagem_countback_movimento.json");
        } else {
            intent.putExtra("metodo", "coletors/contagem_countback.json");
        }

        intent.putExtra("parametros", strParametro.toString());
        start_ExecutaFinalizarCountBack.launch(intent);
    }

    ActivityResultLauncher<Intent> start_ExecutaFinalizarCountBack = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result->{
                this.retornoExecutaFinalizarCountBack(result.getResultCode(),result.getData());
            });

    private void retornoExecutaFinalizarCountBack(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        // An empty string from analisaRetorno marks failure. The input is cleared, the truncated
        // error is reported if present, and the count is kept so the operator can finalise again.
        if (retorno.equals("")) {
            setEditQuantidade();
            String retornoErro = funcoes.getErroTruncado();
            if (!retornoErro.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retornoErro, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            // The "countback" answer is inspected only while no auditor is set; with an auditor,
            // any successful response leads straight to the finish dialog.
            if (Auditor.equals("")) {
                String resultCountBack = funcoes.getValorFromData(retorno, "countback");
                // The total is cleared before the answer is checked, so "1" or "2" starts the next
                // count from zero; any other value falls through to the finish dialog.
                QuantCountBack = 0;
                somaCountBack();
                if (resultCountBack.equals("1")) {
                    mensagem = funcoes.mensagem(this, 3, "Aviso", "Divergencia apurada! Recontagem necessária");
                    mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                        @Override
                        public void onPositive(Dialog dialog) {
                            dialog.dismiss();
                            setEditQuantidade();
                        }
                    });
                    mensagem.show();
                    return;
                }
                // The audit screen opens only after the operator acknowledges this dialog.
                if (resultCountBack.equals("2")) {
                    mensagem = funcoes.mensagem(this, 3, "Aviso", "Acione AUDITORIA!");
                    mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                        @Override
                        public void onPositive(Dialog dialog) {
                            dialog.dismiss();
                            acionarAuditoria();
                        }
                    });
                    mensagem.show();
                    return;
                }
            }
            mensagem = funcoes.mensagem(this, 1, "Aviso", "CountBack finalizado!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    // The screen closes only here, after the operator confirms the finished
                    // message.
                    finalizaActivity();
                }
            });
            mensagem.show();
        }
    }

    private void acionarAuditoria() {
        // Forwards the operator's credentials; the auditor enters their own login inside that
        // screen.
        Intent intent = new Intent(this, SepararCountBackAuditor.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        start_LoginAuditoria.launch(intent);
    }

    ActivityResultLauncher<Intent> start_LoginAuditoria = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result->{
                this.retornoLoginAuditoria(result.getResultCode(),result.getData());
            });

    private void retornoLoginAuditoria(int resultCode, Intent data) {
        // On failure Auditor stays empty, so the next finalisation checks again for recount or
        // audit.
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            String retornoErro = funcoes.getErroTruncado();
            if (!retornoErro.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retornoErro, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            // The auditor value is read from the login response; the count and input are then
            // reset, so the audited count starts from zero.
            this.Auditor = funcoes.getValorChaveREST(retorno, "auditor");
            editQuantidade.setText("");
            this.QuantCountBack = 0;
            this.somaCountBack();
            this.setEditQuantidade();
        }
    }

}
