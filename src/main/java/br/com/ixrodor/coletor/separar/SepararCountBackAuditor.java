/*
 * Asks an auditor for a login and password on top of a countback. The button reads both fields,
 * and efetuarLogin checks that they are filled before launching ConexaoREST for valida_auditor
 * with them as parameters. The operator's own credentials travel separately, as extras. A
 * non-empty response goes back to the caller as extra "retorno" with result code 1; a failure
 * clears the fields and reports the truncated error. Back is refused, so a successful login is the
 * only way out.
 */
package br.com.ixrodor.coletor.separar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class SepararCountBackAuditor extends AppCompatActivity {

    private EditText editLogin, editSenha;

    private Button btLogin;

    /**
     * Values captured on each button click and then validated and sent by efetuarLogin.
     */
    private String sLogin, sSenha;

    /**
     * Operator credentials and system taken from the caller, forwarded to ConexaoREST and
     * salvarErros.
     */
    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor;

    private final Funcoes funcoes = new Funcoes();

    /**
     * Back only shows a dialog; the screen stays open until a login succeeds.
     */
    @Override
    public void onBackPressed() {
        DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Voce não pode abandonar o LOGIN...");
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
     * This launcher carries the login request, whose result comes back through
     * retornoEfetuarLogin.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result->{
                this.retornoEfetuarLogin(result.getResultCode(),result.getData());
            });

    /**
     * This launcher carries salvarErros; its result is not treated as a login response.
     */
    ActivityResultLauncher<Intent> startIntent_erro = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result->{
            });

    private void retornoEfetuarLogin(int resultCode, Intent data) {
            // An empty string from analisaRetorno marks failure, and the fields are cleared for
            // another try.
            String retorno = funcoes.analisaRetorno(this, resultCode, data);
            if (retorno.equals("")) {
                setEditLogin();
                String retornoErro = funcoes.getErroTruncado();
                if (!retornoErro.equals("")) {
                    funcoes.salvarErros(this, startIntent_erro, retornoErro, user_Login, user_Senha, url_BaseConexao);
                }
            } else {
                Intent i = new Intent();
                // The whole response is returned, and the caller extracts the auditor value from
                // it.
                i.putExtra("retorno", retorno);
                setResult(1, i);
                finish();
            }
    }

    private void setEditLogin() {
        // Both fields are emptied and focus returns to the login, so each attempt starts from
        // blank input.
        editSenha.setText("");
        editLogin.setText("");
        editLogin.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_count_back_auditor);
        setTitle("CountBack - Auditor");
        // All four extras must be present; a missing one is not guarded here.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

        editLogin = (EditText) findViewById(R.id.editLogin);
        editSenha = (EditText) findViewById(R.id.editSenha);
        btLogin = (Button) findViewById(R.id.btLogin);

        this.eventos();
        this.setEditLogin();
    }

    private void eventos() {
        this.btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is upper-cased here, before validation and sending; the password is kept
                // as typed.
                sLogin = editLogin.getText().toString().toUpperCase();
                sSenha = editSenha.getText().toString();
                efetuarLogin();
            }
        });

    }

    private void efetuarLogin() {
        // The blank checks use trim, but the untrimmed values are what get sent.
        if (sLogin.trim().equals("")) {
            funcoes.mensagemRapida(SepararCountBackAuditor.this, 1, "Login é obrigatório");
            editLogin.requestFocus();
            return;
        }
        if (sSenha.trim().equals("")) {
            funcoes.mensagemRapida(SepararCountBackAuditor.this, 1, "Senha é obrigatória");
            editSenha.requestFocus();
            return;
        }

        Intent intent = new Intent(this, ConexaoREST.class);
        List<String> strParametro = new ArrayList<String>();
        // The auditor's credentials go in parametros, separate from the operator's sLogin and
        // sSenha extras.
        strParametro.add(funcoes.getParametroToString("login", sLogin));
        strParametro.add(funcoes.getParametroToString("senha", sSenha));
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("metodo", "coletors/valida_auditor.json");
        intent.putExtra("parametros", strParametro.toString());
        startIntent_all.launch(intent);
    }

}
