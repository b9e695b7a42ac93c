/*
 * Seals a box: it shows the box number passed in by the caller, takes a seal number and a note,
 * asks for confirmation, and sends all three to coletors/lacrar_caixa.json through the ConexaoREST
 * activity. The reply comes back through start_LacrarCaixa into retornoLacrarCaixa. On success the
 * activity closes with result code 999. On failure it stays open, and any truncated error text
 * goes to funcoes.salvarErros.
 */
package br.com.ixrodor.coletor.separar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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

public class SepararProduto04 extends AppCompatActivity {

	private String user_Login;
	private String user_Senha;
	private String url_BaseConexao;
	private final Funcoes funcoes = new Funcoes();
	private TextView txtNumeroCaixa;
	private EditText editNumeroLacre, editObs;
	private Button btLacrarCaixa;
	/**
	 * Box number from the caller, and also the value handed back to it. It becomes "0" after a
	 * successful seal and keeps the original number otherwise.
	 */
	private String numero_caixa;
	@Override
	public void onBackPressed() {
		finalizaActivity();
	}//onBackPressed
	/**
	 * Used both for the back key and after a successful seal, so the caller always gets code 999
	 * and must check "retorno" to tell a sealed box ("0") from an abandoned one.
	 */
	private void finalizaActivity(){
		Intent i = new Intent();
		i.putExtra("retorno", numero_caixa);
		setResult(999, i);
		finish();
	}//finalizaActivity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_fechar_caixa);
		setTitle("Lacrar Caixa");

		// These extras are required: a missing key makes getSerializableExtra return null, and
		// toString then throws.
		user_Login = 							getIntent().getSerializableExtra("sLogin").toString();
		user_Senha = 							getIntent().getSerializableExtra("sSenha").toString();
		url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
		numero_caixa = 			getIntent().getSerializableExtra("numero_caixa").toString();

		txtNumeroCaixa = findViewById(R.id.txtNumeroCaixa);
			txtNumeroCaixa.setText(numero_caixa);
		editNumeroLacre = findViewById(R.id.editNumeroLacre);
			editNumeroLacre.setText("");
			// When procuraString returns more than zero for "CF" in the box number, the box number
			// itself is pre-filled as the seal number.
			if (funcoes.procuraString("CF",numero_caixa) > 0)
				editNumeroLacre.setText(numero_caixa);
		editObs = findViewById(R.id.editObs);
		btLacrarCaixa = findViewById(R.id.btLacrarCaixa);

		eventos();
		setEditNumetoLacre();
	}//onCreate

	private void eventos(){
		btLacrarCaixa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				perguntaLacrarCaixa();
			}
		});

	}//eventos
	private void setEditNumetoLacre(){
		editObs.setText("");
		editNumeroLacre.requestFocus();
	}//setEditNumetoLacre

	private void perguntaLacrarCaixa(){
		mensagem = funcoes.mensagem(this,3,"Atenção... Confirme!","Deseja LACRAR ESSA CAIXA?");
		mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
			@Override
			public void onPositive(Dialog droidDialog) {
				droidDialog.dismiss();
				lacrarCaixa();
			}
		});
		mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
			@Override
			public void onNegative(Dialog droidDialog) {
				droidDialog.dismiss();
				setEditNumetoLacre();
			}
		});
		mensagem.show();
	}//perguntaLacrarCaixa

	private void lacrarCaixa(){
		// A box number of "0" (the value set after a seal) or a blank or whitespace-only seal
		// number is rejected before any request is made.
		if (numero_caixa.equals("0") || editNumeroLacre.getText().toString().trim().equals("")) {
			mensagem = funcoes.mensagem(this, 0, "Erro", "Numero de LACRE Inválido! ");
			mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
			setEditNumetoLacre();
			mensagem.show();
		} else {
			// The cleaned seal number is written back to the field before it is read for the
			// parameter, so the screen and the request carry the same value.
			editNumeroLacre.setText(funcoes.RemovePosAmb(editNumeroLacre.getText().toString()));
			List<String> strParametro = new ArrayList<>();
			strParametro.add(funcoes.getParametroToString("numero_caixa", numero_caixa));
			strParametro.add(funcoes.getParametroToString("numero_lacre", editNumeroLacre.getText().toString()));
			strParametro.add(funcoes.getParametroToString("obs", editObs.getText().toString()));
			Intent intent = new Intent(SepararProduto04.this, ConexaoREST.class);
			intent.putExtra("sLogin", user_Login);
			intent.putExtra("sSenha", user_Senha);
			intent.putExtra("sConexao", url_BaseConexao);
			intent.putExtra("metodo", "coletors/lacrar_caixa.json");
			// List.toString joins the parameters as "[a, b, c]", and ConexaoREST receives that
			// single string.
			intent.putExtra("parametros", strParametro.toString());
			start_LacrarCaixa.launch(intent);
		}
	}//lacrarCaixa

	private void retornoLacrarCaixa (int resultCode, Intent data){
		String retorno = funcoes.analisaRetorno(this,resultCode,data);
		// An empty string from analisaRetorno is treated as a failed call, and the screen stays
		// open for another try.
		if (retorno.equals("")) {
			setEditNumetoLacre();
			String sRetorno = funcoes.getErroTruncado();
			if (!sRetorno.equals("")) {
				funcoes.salvarErros(this, startIntent_all, sRetorno, user_Login, user_Senha, url_BaseConexao);
			}
		}else {
			// Clearing the box number before closing makes the caller receive "0" as the sign that
			// the seal went through.
			numero_caixa = "0";
			txtNumeroCaixa.setText("0");
			finalizaActivity();
		}
	}//retornoLacrarCaixa


	/**
	 * Launchers are registered as field initializers so that registration happens before the
	 * activity starts, as the AndroidX result API requires. This one only carries the error save,
	 * and its result is ignored.
	 */
	ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> {
				//não faz procedimento algum ao retorno...
			});

	ActivityResultLauncher<Intent> start_LacrarCaixa = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> retornoLacrarCaixa(result.getResultCode(), result.getData()));

	private DroidDialog.Builder mensagem;
}//class
