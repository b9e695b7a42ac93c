/*
 * Runs the retail ("VAREJO") separation screen. On start it either hands a pending task straight
 * to VarejoCountBack, or asks the REST service through ConexaoREST for free retail orders and
 * lists them. Tapping a row, or pressing the button, validates a wSaída code: replies with status
 * PEDIDO or DERRUBADA are refused with a dialog, and any other reply opens VarejoProduto01, whose
 * result code decides whether to reload the list or validate again. The fields retorno and
 * nSequenciaPosicao carry state between these asynchronous steps, so each callback overwrites
 * retorno before the next step reads it.
 */
package br.com.ixrodor.coletor.separar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ItemListView;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VarejoProduto extends AppCompatActivity {

	/**
	 * retorno holds the latest REST reply and is parsed later by preencherDocumentosPendentes or
	 * VerificaRetornoWSaida; nSequenciaPosicao keeps the seq_pos of the last accepted validation
	 * so a later re-validation can resend it.
	 */
	private String user_Login, user_Senha, url_BaseConexao, retorno, pendencia, nSequenciaPosicao, sSistemaColetor;
	private EditText editEtiquetawEstoque;
    private ListView listaDocumentos;
    private List<ItemListView> listaItens;
    private final Funcoes funcoes = new Funcoes();
    private DroidDialog.Builder mensagem;
    private Button btValidar;

    @Override
    public void onBackPressed()
    {
        // Back navigation goes through finalizaActivity, so the caller receives result code 1
        // together with the intent it used to start this screen.
        finalizaActivity();
    }

    private void finalizaActivity()
    {
        setResult(1, getIntent());
        finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_validar);
		setTitle("Separação VAREJO");
		// Each extra is read with toString, so a missing extra throws here; a non-empty pendencia
		// skips the order list and goes straight to AnalisaPendencia.
		user_Login 			= getIntent().getSerializableExtra("sLogin").toString();
		user_Senha 			= getIntent().getSerializableExtra("sSenha").toString();
		url_BaseConexao 	= getIntent().getSerializableExtra("sConexao").toString();
		sSistemaColetor 	= getIntent().getSerializableExtra("sSistemaColetor").toString();;
		pendencia 			= getIntent().getSerializableExtra("pendencia").toString();

		editEtiquetawEstoque = findViewById(R.id.editEtiquetawEstoque);
        listaDocumentos = findViewById(R.id.listaDocumentos);
		listaItens = new ArrayList<>();
		editEtiquetawEstoque.setHint("Código da wSaída");
        editEtiquetawEstoque = findViewById(R.id.editEtiquetawEstoque);
        btValidar = findViewById(R.id.btValidar);
        nSequenciaPosicao = "";

		// eventos needs btValidar and listaDocumentos already bound, so it must run after the
		// findViewById calls.
		eventos();
		setEditWEstoque();
        if(!pendencia.equals("")) AnalisaPendencia();
        else listaDocumentosPendentes();
	}

	private void eventos(){

		btValidar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // A click resets the stored position, so a fresh validation sends only cod_we.
                nSequenciaPosicao = "";
                ValidarSaida();
			}
		});

        listaDocumentos.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id){
				// The third row of the item holds the wSaída code in its second child
				LinearLayout linearLayoutMain= (LinearLayout) v;
				// Index 2 matches the wSaída pair, which is the third label/value pair built per
				// item in preencherDocumentosPendentes; changing that order breaks this lookup.
				LinearLayout linearLayoutSub =  (LinearLayout) linearLayoutMain.getChildAt(2);
				TextView objetoEtiqueta = (TextView) linearLayoutSub.getChildAt(1);
				String etiqueta = objetoEtiqueta.getText().toString();
                editEtiquetawEstoque.setText(etiqueta);
                // performClick goes through the button listener, so nSequenciaPosicao is cleared
                // before ValidarSaida runs.
                btValidar.performClick();
            }
        });
	}

	private void setEditWEstoque() {
		editEtiquetawEstoque.setText("");
		editEtiquetawEstoque.setFocusable(true);
		editEtiquetawEstoque.requestFocus();
		btValidar.setVisibility(View.VISIBLE);
	}

	private void listaDocumentosPendentes(){
	    setEditWEstoque();

        listaItens.clear();
        // The list is emptied on screen before the request so old rows are not shown while
        // waiting; the 4 matches the four label/value pairs added per item.
        listaDocumentos.setAdapter(funcoes.GeraListView(this,listaItens,4));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);

        intent.putExtra("metodo", "coletors/listar_varejos_livres.json");
        List<String> strParametro = new ArrayList<>();
        // An empty list serializes as "[]", so the listing request carries no parameters.
        intent.putExtra("parametros", strParametro.toString());
        start_ListaDocumentosPendentes.launch(intent);
    }

    /**
     * Launchers are registered as field initializers, before onCreate, because
     * registerForActivityResult must be called before the activity is started.
     */
    ActivityResultLauncher<Intent> start_ListaDocumentosPendentes =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                retornoListaDocumentosPendentes(result.getResultCode(), result.getData());
    });

    private void retornoListaDocumentosPendentes(int resultCode, Intent data){
        // An empty result from analisaRetorno marks a failed call; the truncated error text, when
        // present, is sent to salvarErros through startIntent_all.
        retorno = funcoes.analisaRetorno(this,resultCode, data);
        if(retorno.equals("")){
            setEditWEstoque();
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            return;
        }

        preencherDocumentosPendentes();
    }

    private void preencherDocumentosPendentes(){
        JSONArray items;
        try {
            JSONObject json = new JSONObject(retorno);
            items = json.getJSONArray("data");

            // One list is cleared and refilled for every order, and each filled set is handed to
            // addListaItens to build that order's row.
            List<List> ListLabelConteudo = new ArrayList<>();
            String lblConteudo, txtConteudo;
            listaItens.clear();

            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                ListLabelConteudo.clear();

                lblConteudo = "Cliente"; txtConteudo = itemLido.getString("snome_wcli");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"0"));

                lblConteudo = "Pedido";  txtConteudo = itemLido.getString("nnumero_ped");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"0"));

                lblConteudo = "wSaída"; txtConteudo = itemLido.getString("cod_we");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"0"));

                // The progress value gets a percent sign, e.g. "40" is shown as "40%".
                lblConteudo = "Feito:"; txtConteudo = itemLido.getString("picado") +"%";
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "0"));

                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 4));
            }
        } catch (Exception erro) {
            // Any parse failure, such as one order missing a key, shows this dialog and returns
            // before the adapter is rebuilt.
            mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! "+erro);
            mensagem.positiveButton("Ok", Dialog::dismiss);
            mensagem.show();
            return;
        }
        listaDocumentos.setAdapter(funcoes.GeraListView(this,listaItens,4));
    }

	private void ValidarSaida() {
        // The scanned text is cleaned by RemovePosAmb and written back first, so both the empty
        // check and the cod_we parameter use the cleaned value.
        editEtiquetawEstoque.setText(funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString()));
		if (editEtiquetawEstoque.getText().toString().trim().equals("")) {
			mensagem = funcoes.mensagem(this, 0, "Erro","Saída precisa ser especificada!");
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                setEditWEstoque();
            });
            mensagem.show();
			return;
		}

        List<String> strParametro = new ArrayList<>();
		strParametro.add(funcoes.getParametroToString("cod_we", editEtiquetawEstoque.getText().toString()));
        // seq_pos is added only after an earlier reply stored one, e.g. when VarejoProduto01
        // returns code 2.
        if(!nSequenciaPosicao.equals("")) strParametro.add(funcoes.getParametroToString("seq_pos", nSequenciaPosicao));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);

        intent.putExtra("metodo", "coletors/separacao_varejo.json");
        intent.putExtra("parametros", strParametro.toString());

        start_ValidarSaida.launch(intent);
	}

    ActivityResultLauncher<Intent> start_ValidarSaida =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                retornoValidarSaida(result.getResultCode(), result.getData());
            });

    private void retornoValidarSaida(int resultCode, Intent data){
        retorno = funcoes.analisaRetorno(this,resultCode, data);
        if(retorno.equals("")){
            setEditWEstoque();
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            return;
        }

        // Only these two status values refuse the wSaída; any other status, including an empty
        // one, continues to VarejoProduto01.
        String returnREST = funcoes.getValorChaveREST(retorno, "status");
        if(returnREST.equals("PEDIDO")){
            mensagem = funcoes.mensagem(this, 0, "Erro", "Esta wSaída pertence a um PEDIDO NORMAL, Não é possível fazer VAREJO nela!");
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                setEditWEstoque();
            });
            mensagem.show();
            return;
        }

        if(returnREST.equals("DERRUBADA")){
            mensagem = funcoes.mensagem(this, 0, "Erro", "Esta wSaída pertence a uma DERRUBADA NORMAL, Não é possível fazer VAREJO nela!");
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                setEditWEstoque();
            });
            mensagem.show();
            return;
        }

        VerificaRetornoWSaida();
    }

	private void VerificaRetornoWSaida() {
        // The position from this reply is stored before the next screen opens, so a return with
        // code 2 revalidates at the same position.
        nSequenciaPosicao = funcoes.getValorFromData(retorno, "seq_pos");

        Intent intent = new Intent(this, VarejoProduto01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("retorno", retorno);
        // picking carries the validated code as it appears in the input field.
        intent.putExtra("picking", editEtiquetawEstoque.getText().toString());
		intent.putExtra("pendencia", pendencia);
        start_VerificaRetornoWSaida.launch(intent);
	}

    ActivityResultLauncher<Intent> start_VerificaRetornoWSaida =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                retornoVerificaRetornoWSaida(result.getResultCode());
            });

    private void retornoVerificaRetornoWSaida(int resultCode){
        // Code 1 reloads the order list, code 2 revalidates the same code with the stored seq_pos,
        // code 3 revalidates without it, and any other code, such as a cancelled return, leaves
        // the screen as it is.
        if(resultCode == 1) listaDocumentosPendentes();
        else if(resultCode == 2) ValidarSaida();
        if(resultCode == 3){
            nSequenciaPosicao = "";
            ValidarSaida();
        }
    }

    private void AnalisaPendencia() {
        // The whole pending text is passed as retorno, and unit, warehouse, position, product code
        // and description are pulled from it with getValorFromData.
        Intent intent = new Intent(this, VarejoCountBack.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("retorno", pendencia);
        intent.putExtra("unidade", funcoes.getValorFromData(pendencia,"snome_uni"));
        intent.putExtra("armazem", funcoes.getValorFromData(pendencia,"snome_wms"));
        intent.putExtra("posicao", funcoes.getValorFromData(pendencia,"sshow_wmse"));
        intent.putExtra("codproduto", funcoes.getValorFromData(pendencia,"scod_for_prod"));
        intent.putExtra("descricao", funcoes.getValorFromData(pendencia,"snome_prod"));
        // startIntent_all ignores the result, and onCreate skipped listaDocumentosPendentes on
        // this path, so on return the order list stays empty until a wSaída is validated.
        startIntent_all.launch(intent);
    }


    /**
     * Fire-and-forget launcher whose callback discards the result; it is shared by
     * AnalisaPendencia and the salvarErros calls.
     */
    ActivityResultLauncher<Intent> startIntent_all =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { });
}
