/*
 * Collects an auditor's login and password and checks them with coletors/valida_auditor.json
 * through ConexaoREST. The operator's credentials from the launching intent serve as the
 * connection credentials. On a successful reply it finishes with result code 1 and puts the reply
 * text under "retorno" for the caller. On failure it clears both fields and saves any truncated
 * error. The back key is blocked, so a successful login is the only exit the code offers.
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

public class VarejoCountBackAuditor extends AppCompatActivity {

	private final Funcoes funcoes = new Funcoes();
	private EditText editLogin, editSenha;
	private Button btLogin;
	/**
	 * Auditor credentials as typed, captured on each click. They are separate from user_Login and
	 * user_Senha, which belong to the operator.
	 */
	private String sLogin, sSenha;
	private String user_Login,user_Senha,url_BaseConexao;
	private String sSistemaColetor;
	@Override
	public void onBackPressed() {
		// No super call, so the back key only shows this message.
		DroidDialog.Builder mensagem = funcoes.mensagem(VarejoCountBackAuditor.this,0,"Erro","Voce não pode abandonar o LOGIN...");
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

		user_Login = getIntent().getSerializableExtra("sLogin").toString();
		user_Senha = getIntent().getSerializableExtra("sSenha").toString();
		url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
		sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

		editLogin = findViewById(R.id.editLogin);
		editSenha = findViewById(R.id.editSenha);
		btLogin = findViewById(R.id.btLogin);

		eventos();
		setEditLogin();
	}//onCreate

	private void eventos (){
		btLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The login is upper-cased before it is sent; the password is kept exactly as
				// typed.
				sLogin = editLogin.getText().toString().toUpperCase();
				sSenha = editSenha.getText().toString();
				efetuarLogin();
			}
		});
	}//eventos

	private void setEditLogin (){
		editSenha.setText("");
		editLogin.setText("");
		editLogin.requestFocus();
	}//setEditLogin

	private void efetuarLogin (){
		// The blank checks use trim, but the untrimmed values are what get sent.
		if (sLogin.trim().equals("")){
			funcoes.mensagemRapida(this,1,"Login é obrigatório");
			editLogin.requestFocus();
			return;
		}//if
		if (sSenha.trim().equals("")){
			funcoes.mensagemRapida(this,1,"Senha é obrigatória");
			editSenha.requestFocus();
			return;
		}//if
		Intent intent = new Intent(VarejoCountBackAuditor.this, ConexaoREST.class);
		List<String> strParametro = new ArrayList<>();
		strParametro.add(funcoes.getParametroToString("login",sLogin));
		strParametro.add(funcoes.getParametroToString("senha",sSenha));
		// The operator's credentials and connection travel as extras, while the auditor's
		// credentials go only inside the parameters string.
		intent.putExtra("sLogin", user_Login);
		intent.putExtra("sSenha", user_Senha);
		intent.putExtra("sConexao", url_BaseConexao);
		intent.putExtra("sSistemaColetor", sSistemaColetor);
		intent.putExtra("metodo", "coletors/valida_auditor.json");
		intent.putExtra("parametros", strParametro.toString());
		// Every launch through startIntent_all ends in retornoEfetuarLogin. The error save uses
		// its own launcher.
		startIntent_all.launch(intent);
	}//efetuarLogin


	private void retornoEfetuarLogin(int resultCode, Intent data){
		String retorno = funcoes.analisaRetorno(this,resultCode,data);
		if (retorno.equals("")){
			// A failed validation clears both fields, so the auditor has to type everything again.
			setEditLogin();
			String retorno1 = funcoes.getErroTruncado();
			if (!retorno1.equals("")){
				funcoes.salvarErros(this,startIntent_erros,retorno1,user_Login,user_Senha,url_BaseConexao);
			}//if
		}//if
		else{
			Intent i = new Intent();
				i.putExtra("retorno",retorno);
			// Code 1 with "retorno" is what VarejoCountBack's retornoLoginAuditoria reads to get
			// the auditor value.
			setResult(1,i);
			finish();
		}//else
	}//retornoEfetuarLogin

	ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> retornoEfetuarLogin(result.getResultCode(), result.getData()));

	ActivityResultLauncher<Intent> startIntent_erros = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> { });
}//class
