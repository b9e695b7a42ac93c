/*
 * Asks an auditor for login and password, validates them through the REST method valida_auditor,
 * and returns the service reply to the count-back screen. The login is upper-cased before sending,
 * while the password is sent as typed. A failed validation clears both fields and stays on screen;
 * a successful one finishes with result code 1 and the reply in the "retorno" extra. Back
 * navigation is blocked, so the screen closes only after a successful validation.
 */
package br.com.ixrodor.coletor.separar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class SepararDerrubadaCountBackAuditor extends AppCompatActivity {
    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor;
    private Button btLogin;
    private EditText editLogin;
    private EditText editSenha;
    private String sLogin, sSenha;

    private final Funcoes funcoes = new Funcoes();

    /**
     * This launcher receives only the auditor validation; salvarErros uses its own launcher.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            (ActivityResult result) ->
                    retornoEfetuarLogin(result.getResultCode(), result.getData()));

    /**
     * Launcher passed to salvarErros; its result is discarded.
     */
    private final ActivityResultLauncher<Intent> startIntent_erros = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            (ActivityResult result) -> { });

    @Override
    public void onBackPressed() {

        DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Voce não pode abandonar o LOGIN...");
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
            }
        });
        mensagem.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_count_back_auditor);

        setTitle("CountBack - Auditor");

        // All four extras must be supplied by the caller, because toString is called on each
        // returned value.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

        editLogin = findViewById(R.id.editLogin);
        editSenha = findViewById(R.id.editSenha);
        btLogin = findViewById(R.id.btLogin);

        eventos();

        setEditLogin();
    }

    private void eventos() {

        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sLogin = editLogin.getText().toString().toUpperCase();
                sSenha = editSenha.getText().toString();
                efetuarLogin();
            }
        });

    }

    private void setEditLogin() {
        editSenha.setText("");
        editLogin.setText("");

        editLogin.requestFocus();
    }

    private void efetuarLogin() {

        // Checks the trimmed values, so a login or password made only of spaces counts as missing
        // and focus moves to that field.
        if (sLogin.trim().equals("")) {
            funcoes.mensagemRapida(this, 1, "Login é obrigatório");
            editLogin.requestFocus();
            return;
        }
        if (sSenha.trim().equals("")) {
            funcoes.mensagemRapida(this, 1, "Senha é obrigatória");
            editSenha.requestFocus();
            return;
        }

        Intent intent = new Intent(SepararDerrubadaCountBackAuditor.this, ConexaoREST.class);
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("login", sLogin));
        strParametro.add(funcoes.getParametroToString("senha", sSenha));

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/valida_auditor.json");
        intent.putExtra("parametros", strParametro.toString());
        startIntent_all.launch(intent);

    }

    private void retornoEfetuarLogin(int resultCode, Intent data) {
        String retorno, retorno1;

        retorno = funcoes.analisaRetorno(this, resultCode, data);

        // An empty result means validation failed; both fields are cleared for a new attempt and
        // any truncated error is reported through the error launcher.
        if (retorno.equals("")) {
            setEditLogin();
            retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals(""))
                funcoes.salvarErros(this, startIntent_erros, retorno1, user_Login, user_Senha, url_BaseConexao);

            return;
        }

        // The full reply text is returned under "retorno"; the calling screen reads the "auditor"
        // key from it.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("retorno", retorno);
        setResult(1, resultIntent);
        finish();  // Todo Ok.. Libera a tela.

    }


}
