/*
 * Runs a countback for one product at one position. The operator keys in quantities, which are
 * added to a running float total, and then finishes from the menu. That posts cod_wecb, the total
 * as dcount and, once one is set, the auditor to coletors/contagem_countback_varejo.json through
 * ConexaoREST. The reply's countback value sets the next step: "1" means a recount from zero, "2"
 * opens VarejoCountBackAuditor, and any other value ends the activity with result code 92. After
 * an auditor logs in, the total is reset, and the next finish skips those checks and ends the
 * activity. The back key is blocked, so the finish dialog is the only exit the code offers.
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

public class VarejoCountBack extends AppCompatActivity {

	private final Funcoes funcoes = new Funcoes();
	private String user_Login,user_Senha,url_BaseConexao;
	private String sSistemaColetor;
	private TextView txtJaContado;
	private EditText editQuantidade;
	private Button btRegistrar;
	/**
	 * Read from the launching intent's "retorno" payload and sent with every finish to identify
	 * the countback.
	 */
	private String cod_wecb;
	/**
	 * Sum of all accepted entries. It is reset by the zero menu item, by every successful finish
	 * reply while no auditor is set, and after an auditor logs in.
	 */
	private float QuantCountBack;
	/**
	 * Empty until VarejoCountBackAuditor returns successfully. While it is empty, finish replies
	 * are checked for divergence; once it is set, it is sent as the auditor parameter.
	 */
	private String Auditor;
	private DroidDialog.Builder mensagem;
	@Override
	public void onBackPressed() {
		mensagem = funcoes.mensagem(VarejoCountBack.this,0,"Erro","Voce não pode abandonar COUNTBACK...");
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
		int id = item.getItemId();
		if (id == R.id.menu_zerar)
			zeraCountBack();
		if (id == R.id.menu_finalizar_countback)
			finalizarCountBack();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_count_back);
		setTitle("CountBack");
		user_Login = getIntent().getSerializableExtra("sLogin").toString();
		user_Senha = getIntent().getSerializableExtra("sSenha").toString();
		url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
		sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
		// Only cod_wecb is extracted from this payload; the other extras are just displayed.
		String retorno = getIntent().getSerializableExtra("retorno").toString();
		String unidade = getIntent().getSerializableExtra("unidade").toString();
		String armazem = getIntent().getSerializableExtra("armazem").toString();
		String posicao = getIntent().getSerializableExtra("posicao").toString();
		String codProduto = getIntent().getSerializableExtra("codproduto").toString();
		String descricaoProduto = getIntent().getSerializableExtra("descricao").toString();

		cod_wecb = funcoes.getValorFromData(retorno,"cod_wecb");

		editQuantidade = findViewById(R.id.editQuantidade);
		btRegistrar = findViewById(R.id.btRegistrar);
			btRegistrar.setText(R.string.registrar_countback);
		TextView txtUnidade = findViewById(R.id.txtUnidade);
		TextView txtArmazem = findViewById(R.id.txtArmazem);
		TextView txtPosicao = findViewById(R.id.txtPosicao);
			txtUnidade.setText(unidade);
			txtArmazem.setText(armazem);
			txtPosicao.setText(posicao);
		txtJaContado = findViewById(R.id.txtJaContado);
		TextView txtCodProd = findViewById(R.id.txtCodProd);
		TextView txtDescricao = findViewById(R.id.txtDescricao);
			txtCodProd.setText(codProduto);
			txtDescricao.setText(descricaoProduto);

		QuantCountBack = 0;
		Auditor = "";

		eventos();
		// Shows the starting total as "0.0", since Float.toString always prints a decimal part.
		somaCountBack();
		setEditQuantidade();
	}//onCreate

	private void eventos (){
		btRegistrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RegistrarQuantidade();
			}
		});

	}//eventos

	private void setEditQuantidade (){
		editQuantidade.setText("");
		editQuantidade.requestFocus();
	}//setEditQuantidade

	private void somaCountBack (){
		txtJaContado.setText(Float.toString(QuantCountBack));
	}//somaCountBack

	private void RegistrarQuantidade (){
		float nQuant=0;
		try{
			// A non-numeric entry throws here. nQuant then stays 0, so the check below also runs
			// and shows its quick message besides the error dialog.
			nQuant = Float.valueOf(editQuantidade.getText().toString().trim());
		}catch (Exception erro){
			mensagem = funcoes.mensagem(this,0,"Erro",erro.getMessage());
			mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
				@Override
				public void onPositive(Dialog droidDialog) {
					droidDialog.dismiss();
					setEditQuantidade();
				}
			});
			mensagem.show();
		}
		// Zero and negative entries are rejected. For example, entries of 2.5 and then 3 leave
		// QuantCountBack at 5.5, shown as "5.5".
		if (nQuant <= 0){
			funcoes.mensagemRapida(this,1,"Preencha a quantidade corretamente!");
			editQuantidade.requestFocus();
		}//if
		else {
			QuantCountBack += nQuant;
			somaCountBack();
			setEditQuantidade();
		}//else
	}//RegistrarQuantidade

	private void zeraCountBack(){
		mensagem = funcoes.mensagem(this,2,"Por favor... Confirme!","Deseja recomeçar a contagem?");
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
	}//zeraCountBack

	private void finalizarCountBack(){
		// Discards any text not yet registered, so only quantities already added with the button
		// count toward the total that is sent.
		editQuantidade.setText("");
		somaCountBack();
		mensagem = funcoes.mensagem(this,3,"Por favor... Confirme!","Deseja finalizar o CountBack?");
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
	}//finalizarCountBack

	private void executaFinalizarCountBack (){
		Intent intent = new Intent(VarejoCountBack.this, ConexaoREST.class);
		List<String> strParametro = new ArrayList<>();
		strParametro.add(funcoes.getParametroToString("cod_wecb",cod_wecb));
		// The total is sent as Float.toString text, for example "5.5", or "0.0" if nothing was
		// registered.
		strParametro.add(funcoes.getParametroToString("dcount",Float.toString(QuantCountBack)));
		if (!Auditor.equals(""))
			strParametro.add(funcoes.getParametroToString("auditor",Auditor));
		intent.putExtra("sLogin", user_Login);
		intent.putExtra("sSenha", user_Senha);
		intent.putExtra("sConexao", url_BaseConexao);
		intent.putExtra("sSistemaColetor", sSistemaColetor);
		intent.putExtra("metodo", "coletors/contagem_countback_varejo.json");
		intent.putExtra("parametros", strParametro.toString());
		start_ExecutaFinalizarCountBack.launch(intent);
	}//executaFinalizarCountBack

	private void retornoExecutaFinalizarCountBack(int resultCode, Intent data){
		String retorno = funcoes.analisaRetorno(this,resultCode,data);
		// An empty result means the call failed. The total is kept, so the operator can try the
		// finish again.
		if (retorno.equals("")){
			setEditQuantidade();
			String retorno1 = funcoes.getErroTruncado();
			if (!retorno1.equals("")){
				funcoes.salvarErros(this,startIntent_all,retorno1,user_Login,user_Senha,url_BaseConexao);
			}//if
		}//if
		else{
			// Divergence checks run only while no auditor is set. With an auditor, any successful
			// reply goes straight to the finished message.
			if (Auditor.equals("")) {
				String resultCountBack = funcoes.getValorFromData(retorno, "countback");
				// The total is cleared for every reply in this branch, including ones that then
				// end the activity, so a recount starts from zero.
				QuantCountBack = 0;
				somaCountBack();
				if (resultCountBack.equals("1")) {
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
				}
				if (resultCountBack.equals("2")) {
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
			}//if
			// Reached when an auditor is set, or when countback is neither "1" nor "2".
			mensagem = funcoes.mensagem(this, 1, "Aviso", "CountBack finalizado!");
			mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
				@Override
				public void onPositive(Dialog droidDialog) {
					droidDialog.dismiss();
					finalizaActivity();
				}
			});
			mensagem.show();
		}//else
	}//retornoExecutaFinalizarCountBack

	private void acionarAuditoria (){
		Intent intent = new Intent(VarejoCountBack.this,VarejoCountBackAuditor.class);
		intent.putExtra("sLogin", user_Login);
		intent.putExtra("sSenha", user_Senha);
		intent.putExtra("sConexao", url_BaseConexao);
		intent.putExtra("sSistemaColetor", sSistemaColetor);
		start_LoginAuditoria.launch(intent);
	}//acionarAuditoria
	/**
	 * Handles the result of VarejoCountBackAuditor, which on success finishes with code 1 and its
	 * server reply under "retorno".
	 */
	private void retornoLoginAuditoria(int resultCode, Intent data){
		String retorno = funcoes.analisaRetorno(this,resultCode,data);
		// On failure Auditor stays empty, so the next finish is checked again, and another "2"
		// reply reopens the auditor login.
		if (retorno.equals("")){
			String retorno1 = funcoes.getErroTruncado();
			if (!retorno1.equals("")){
				funcoes.salvarErros(this,startIntent_all,retorno1,user_Login,user_Senha,url_BaseConexao);
			}//if
		}//if
		else{
			// Setting Auditor and zeroing the total means the product is counted again from
			// scratch under the auditor.
			Auditor = funcoes.getValorChaveREST(retorno,"auditor");
			editQuantidade.setText("");
			QuantCountBack = 0;
			somaCountBack();
			setEditQuantidade();
		}//else
	}//retornoLoginAuditoria

	private void finalizaActivity (){
		// Returns the launching intent itself as result data, so the caller gets back the extras
		// it passed in.
		setResult(92,getIntent());
		finish();
	}

	/**
	 * Only carries the error save; its result is ignored.
	 */
	ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> {
				//não faz procedimento algum ao retorno...
			});

	ActivityResultLauncher<Intent> start_ExecutaFinalizarCountBack = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> retornoExecutaFinalizarCountBack(result.getResultCode(), result.getData()));

	/**
	 * All three launchers are registered during field initialization, before the activity starts,
	 * as the AndroidX result API requires.
	 */
	ActivityResultLauncher<Intent> start_LoginAuditoria = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> retornoLoginAuditoria(result.getResultCode(), result.getData()));
}//class
