/*
 * Lets the operator pick or type a road manifest ID, checks it with the server, then passes the
 * manifest's pallet data to SepararTMS01 for separation. Each server call starts the ConexaoREST
 * activity with login, password, base URL, a method path and a parameter list, and each result
 * comes back in its own launcher callback. The retorno field is shared state: each callback
 * overwrites it, and preencheListView and SepararPalete read it afterwards. Validating an empty
 * field lists the manifests that have pallets, a filled field fetches that manifest's pallets, and
 * coming back from separation reloads the list.
 */
package br.com.ixrodor.coletor.tms;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.AdapterCardView;
import br.com.ixrodor.coletor.adapters.ItemListViewCard;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SepararTMS extends AppCompatActivity {
	private final Funcoes funcoes = new Funcoes();
	// componentes
	private EditText editEtiquetawEstoque;
	private ListView listView;
	private Button btValidar;
	// auxiliares
	private DroidDialog.Builder mensagem;
	/**
	 * retorno holds the latest response body or error text, and the other fields are filled once
	 * in onCreate and forwarded on every call.
	 */
	private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor, retorno;
	/**
	 * Backs the card list; it is cleared and refilled on every preencheListView call.
	 */
	private List<ItemListViewCard> listaItens;

	//retorno botao Voltar device
	private void finalizaActivity() {
		// Always reports result code 1 with the intent this screen was started with.
		setResult(1, getIntent());
		finish();
	}

	@Override
	public void onBackPressed() {
		finalizaActivity();
	}

	// launcher usado ao salvar erros
	ActivityResultLauncher<Intent>
			startIntent_all = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), result -> {
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_validar);

		// The four extras read below must all be supplied by the caller, because calling toString
		// on a missing extra throws and aborts onCreate.
		this.setTitle("Separar Palete TMS");
		//recebe parametros
		user_Login = getIntent().getSerializableExtra("sLogin").toString();
		user_Senha = getIntent().getSerializableExtra("sSenha").toString();
		url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
		sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
		// determina ID da etiqueta
		editEtiquetawEstoque = findViewById(R.id.editEtiquetawEstoque);
		// The shared layout's field is reused here for the manifest ID.
		editEtiquetawEstoque.setHint("ID do Manifesto");
		listView = findViewById(R.id.listaDocumentos);
		btValidar = findViewById(R.id.btValidar);

		// Created before eventos and setEditWEstoque so that preencheListView can always clear it.
		listaItens = new ArrayList<>();
		// carrega eventos
		eventos();
		setEditWEstoque();
	}

	// carrega eventos
	private void eventos() {
		// valida manifesto
		btValidar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ValidarManifesto();
			}
		});
		// realiza evento de click no listView
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long l) {
				// A tapped card puts its title into the field and then fires the button, so it
				// takes the same validation path as a typed ID.
				Object itemObject = adapterView.getAdapter().getItem(itemIndex);
				ItemListViewCard itemListViewCard = (ItemListViewCard) itemObject;
				editEtiquetawEstoque.setText(itemListViewCard.getLblTitulo());
				btValidar.performClick();
			}
		});

	}

	// limpa e foca campo do manifesto
	private void setEditWEstoque() {
		editEtiquetawEstoque.setText("");
		editEtiquetawEstoque.setFocusable(true);
		editEtiquetawEstoque.requestFocus();
		// Also runs after failed calls, so the field is cleared and refocused before the next
		// scan.
		btValidar.setVisibility(View.VISIBLE);
	}

	// redireciona para lista documentos pendentes
	private void listaDocumentosPendentes() {
		// The field is cleared first, so a later tap or scan starts from empty.
		setEditWEstoque();
		// carrega parametros
		final Intent intent = new Intent(SepararTMS.this, ConexaoREST.class);
		intent.putExtra("sLogin", user_Login);
		intent.putExtra("sSenha", user_Senha);
		intent.putExtra("sConexao", url_BaseConexao);
		//busca manifestos com paletes
		String metodo = "coletors/tms_listar_manifestos_paletes.json";
		intent.putExtra("metodo", metodo);
		//sem parametros
		List<String> strParametro = new ArrayList<>();
		// An empty list's toString gives "[]", so this call sends no parameters.
		intent.putExtra("parametros", strParametro.toString());
		start_ListaDocumentosPendentes.launch(intent);
	}

	//retorn lista documentos pendentes
	ActivityResultLauncher<Intent>
			start_ListaDocumentosPendentes = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> retornoListaDocumentosPendentes(result.getResultCode(), result.getData()));

	//retorn lista documentos pendentes
	private void retornoListaDocumentosPendentes(int resultCode, Intent data) {
		// An empty string here is handled as a failed call.
		retorno = funcoes.analisaRetorno(SepararTMS.this, resultCode, data);
		if (retorno.equals("")) {
			setEditWEstoque();
			// On failure, any truncated error text is saved through startIntent_all, whose
			// callback does nothing.
			retorno = funcoes.getErroTruncado();
			if (!retorno.equals("")) {
				// salva erros
				funcoes.salvarErros(SepararTMS.this,
						startIntent_all,
						retorno,
						user_Login,
						user_Senha,
						url_BaseConexao);
			}
			// Reset so that preencheListView shows an empty list instead of trying to parse the
			// error text as JSON.
			retorno = "";
		}
		//preenche lista de manifestos
		preencheListView();
	}

	//carrega lista dos documentos verificados
	private void preencheListView() {
		listaItens.clear();
		// If retorno is empty, no parsing happens and the adapter is built over an empty list.
		if (!retorno.equals("")) {
			try {
				// carrega retorno
				JSONObject jsonObj = new JSONObject(retorno);
				// pega array
				JSONArray items = jsonObj.getJSONArray("data");
				//cria lista labels
				List<List> ListLabelConteudo = new ArrayList<>();
				// passa ids para array
				for (int i = 0; i < items.length(); i++) {
					// Each entry must hold manifesto_id, filial_origem, filial_destino and
					// qtd_paletes as strings. A missing key throws, and the cards built before it
					// stay in the list.
					JSONObject itemLido = items.getJSONObject(i);
					//limpa lista
					ListLabelConteudo.clear();
					//adiciona lista labels
					ListLabelConteudo.add(funcoes.getListLabelConteudo(
							itemLido.getString("manifesto_id")
							, ""
							, "0"));
					//adiciona lista labels
					ListLabelConteudo.add(funcoes.getListLabelConteudo(
							"Manifesto:"
							, itemLido.getString("manifesto_id")
							, "#FF0000"));

					//adiciona lista labels
					ListLabelConteudo.add(funcoes.getListLabelConteudo(
							"Origem:"
							, itemLido.getString("filial_origem")
							, "#FF0000"));
					//adiciona lista labels
					ListLabelConteudo.add(funcoes.getListLabelConteudo(
							"Destino:"
							, itemLido.getString("filial_destino")
							, "#FF0000"));

					//adiciona lista labels
					ListLabelConteudo.add(funcoes.getListLabelConteudo(
							"Paletes:"
							, itemLido.getString("qtd_paletes")
							, "#FF0000"));

					//cria lista cardview
					listaItens.add(new ItemListViewCard(ListLabelConteudo, false, "#FFFFFF"));
				}
			} catch (final Exception e) {
				// envia mensagem
				mensagem = funcoes.mensagem(SepararTMS.this,
						0,
						"Erro",
						"Foi recebido informações truncadas! " + e);
				mensagem.positiveButton("Ok", Dialog::dismiss);
				mensagem.show();
			}
		}
		// mostra lista itens
		AdapterCardView adapterCamera = new AdapterCardView(SepararTMS.this,
				listaItens,
				R.layout.layout_cardview,
				1,
				1.0f);
		// A new adapter is built on each call, so the view always shows the current contents of
		// listaItens.
		adapterCamera.notifyDataSetChanged();
		listView.setAdapter(adapterCamera);
	}

	// valida documento
	private void ValidarManifesto() {
		// remove letra de posicao e ambiente
		editEtiquetawEstoque.setText(funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString()));
		//verifica se campo etiqueta esta preenchido
		if (editEtiquetawEstoque.getText().toString().trim().equals("")) {
			// After stripping and trimming, a blank field is not sent for validation, and the
			// pending manifest list is reloaded instead.
			listaDocumentosPendentes();
		} else {
			// verifica etiqueta
			List<String> strParametro = new ArrayList<>();
			// The trimmed-out check above does not alter the field, so the value sent is the
			// stripped text as shown, for example "123" for manifesto_id.
			strParametro.add(funcoes.getParametroToString("manifesto_id", editEtiquetawEstoque.getText().toString()));

			// carrega parametros
			final Intent intent = new Intent(SepararTMS.this, ConexaoREST.class);
			intent.putExtra("sLogin", user_Login);
			intent.putExtra("sSenha", user_Senha);
			intent.putExtra("sConexao", url_BaseConexao);
			//busca paletes do manifesto
			String metodo = "coletors/tms_listar_paletes_do_manifesto.json";
			intent.putExtra("metodo", metodo);
			//parametros
			intent.putExtra("parametros", strParametro.toString());

			// The response is handled in retornoValidarManifesto.
			start_ValidarPalete.launch(intent);
		}
	}

	// fecha retorno verifcacao manifesto
	ActivityResultLauncher<Intent>
			start_ValidarPalete = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> retornoValidarManifesto(result.getResultCode(), result.getData()));

	// retorno verificacao manifesto
	private void retornoValidarManifesto(int resultCode, Intent data) {
		//efetua tratamento retorno
		retorno = funcoes.analisaRetorno(SepararTMS.this, resultCode, data);
		// On failure the field is cleared. On success retorno now holds the manifest's pallet
		// response, which SepararPalete forwards.
		if (retorno.equals("")) {
			setEditWEstoque();
			retorno = funcoes.getErroTruncado();
			if (!retorno.equals("")) {
				// salva erros
				funcoes.salvarErros(SepararTMS.this,
						startIntent_all,
						retorno,
						user_Login,
						user_Senha,
						url_BaseConexao);
			}
		} else {
			//abre activity para separar paletes
			SepararPalete();
		}
	}

	// abre activity para separar paletes
	private void SepararPalete() {
		// carrega parametros
		final Intent intent = new Intent(SepararTMS.this, SepararTMS01.class);
		intent.putExtra("sLogin", user_Login);
		intent.putExtra("sSenha", user_Senha);
		intent.putExtra("sConexao", url_BaseConexao);
		// SepararTMS01 reads sSistemaColetor and retorno with toString, so both must be set or
		// that screen fails on start.
		intent.putExtra("sSistemaColetor", sSistemaColetor);
		intent.putExtra("retorno", retorno);
		// The field still holds the validated ID here, because only the failure path clears it.
		intent.putExtra("manifesto_id", editEtiquetawEstoque.getText().toString());
		start_SepararPalete.launch(intent);
	}

	// fecha activity separar paletes
	ActivityResultLauncher<Intent>
			start_SepararPalete = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> retornoSepararPalete(result.getResultCode(), result.getData()));

	// retorno separar paletes
	private void retornoSepararPalete(int resultCode, Intent data) {
		//efetua tratamento retorno
		retorno = funcoes.analisaRetorno(SepararTMS.this, resultCode, data);
		// Whatever the outcome, the handler ends by calling listaDocumentosPendentes, which clears
		// the field and reloads the manifests still having pallets.
		if (retorno.equals("")) {
			setEditWEstoque();
			retorno = funcoes.getErroTruncado();
			if (!retorno.equals("")) {
				// salva erros
				funcoes.salvarErros(SepararTMS.this,
						startIntent_all,
						retorno,
						user_Login,
						user_Senha,
						url_BaseConexao);
			}
		}
		// lista documentos pendentes
		listaDocumentosPendentes();
	}
}
