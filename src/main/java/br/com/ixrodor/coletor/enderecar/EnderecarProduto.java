/*
 * Lets the user choose a wEntrada for product addressing. On start it fetches a list from the
 * server through ConexaoREST and shows each record as a card with its code, client and invoice
 * number. Typing a code and pressing the button, or tapping a card, sends the code for validation
 * with servico enderecar_produto; a non-empty response opens EnderecarProduto01 with that response
 * passed as detalhe. Whenever a screen launched through startIntent_all returns, including the
 * error-logging one, the field is cleared and the list is fetched again.
 */
package br.com.ixrodor.coletor.enderecar;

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

public class EnderecarProduto extends AppCompatActivity {
    private DroidDialog.Builder mensagem;
    private final Funcoes funcoes = new Funcoes();
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    /**
     * Read from the caller's intent and only forwarded to EnderecarProduto01.
     */
    private String sSistemaColetor;

    private Button btValidar;
    private EditText editEtiquetawEstoque;

    private ListView listView;
    /**
     * Backing list for the cards; it is cleared before each fetch and refilled by
     * preencheListView.
     */
    private List<ItemListViewCard> listaItens;

    /**
     * Shared by EnderecarProduto01 and funcoes.salvarErros, so returning from either one resets
     * the field and reloads the list.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { setEditWEstoque(); listaDocumentosPendentes(); } );
    ActivityResultLauncher<Intent> start_ListaDocumentosPendentes = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> retornoListaDocumentosPendentes(result.getResultCode(), result.getData()) );
    ActivityResultLauncher<Intent> start_ConsultaVerificarWEntrada = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> retornoConsultaVerificarWEntrada(result.getResultCode(), result.getData()) );

    /**
     * Returns the given code with the original intent; the back button passes RESULT_CANCELED.
     */
    private void finalizaActivity(int Cod) {
        setResult(Cod, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity(RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_validar);
        setTitle("Endereçar PRODUTO");

        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

        editEtiquetawEstoque =(EditText) findViewById(R.id.editEtiquetawEstoque); editEtiquetawEstoque.setHint("Código da wEntrada");
        listView   = (ListView) findViewById(R.id.listaDocumentos);
        listaItens = new ArrayList<>();

        editEtiquetawEstoque =(EditText) findViewById(R.id.editEtiquetawEstoque);
        btValidar  = (Button) findViewById(R.id.btValidar);

        eventos();
        setEditWEstoque();
        listaDocumentosPendentes();
    }

    //region Eventos
    private void eventos() {
        btValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsultaVerificarWEntrada();
            }
        });

        // Tapping a card copies its title into the field and runs the button's click path, so a
        // selected card and a typed code are validated the same way.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
                Object itemObject = parent.getAdapter().getItem(itemIndex);
                ItemListViewCard itemListViewCard = (ItemListViewCard) itemObject;
                editEtiquetawEstoque.setText(itemListViewCard.getLblTitulo());
                btValidar.performClick();
            }
        });

    }
    //endregion

    //region Auxiliares
    private void setEditWEstoque() {
        btValidar.setVisibility(View.VISIBLE);
        editEtiquetawEstoque.setText("");
        editEtiquetawEstoque.setFocusable(true);
        editEtiquetawEstoque.requestFocus();
    }

    /**
     * Shows an empty list at once, so stale cards are not visible while the new request runs.
     */
    private void limpaListaDocumentosPendentes() {
        listaItens.clear();
        listView.setAdapter(funcoes.GeraListView(this, listaItens, 4));
    }
    //endregion

    //region Webservice
    private void listaDocumentosPendentes() {
        setEditWEstoque();
        limpaListaDocumentosPendentes();

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/listar_enderecamentos_livres.json");
        intent.putExtra("parametros", new ArrayList<String>());
        start_ListaDocumentosPendentes.launch(intent);
    }
    private void retornoListaDocumentosPendentes(int requestCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, requestCode, data);
        // On an empty result the field is reset and any truncated error is logged, and the list
        // keeps the empty state set by limpaListaDocumentosPendentes.
        if (retorno.equals(""))	{
            setEditWEstoque();
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        preencheListView(retorno);
    }
    private void preencheListView(String retorno) {
        try {
            // Expects a JSON object whose data array holds records with cod_we, snome_wcli and
            // nnumero_nfs; a missing key throws and lands in the catch.
            JSONObject jsonObject  = new JSONObject(retorno);
            JSONArray  jsonArray   = jsonObject.getJSONArray("data");

            listaItens.clear();
            List<List> ListLabelConteudo = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject itemLido = jsonArray.getJSONObject(i);

                ListLabelConteudo.clear();
                // The first entry holds only the code, with empty content and 0 in the slot where
                // the other entries pass a colour; the three entries after it are labelled lines.
                ListLabelConteudo.add(funcoes.getListLabelConteudo(itemLido.getString("cod_we"), "", "0"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("wEntrada:",    itemLido.getString("cod_we")      , "#FF0000"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Cliente:",     itemLido.getString("snome_wcli")  , "#0000FF"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Nota Fiscal:", itemLido.getString("nnumero_nfs") , "#0000FF"));

                listaItens.add(new ItemListViewCard(ListLabelConteudo, false, "#FFFFFF"));
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", (Dialog droidDialog) -> {
                droidDialog.dismiss();
            });
            mensagem.show();
        }

        // A new adapter is built on every fill rather than updating the one set in
        // limpaListaDocumentosPendentes.
        AdapterCardView adCVResultadoGrupoHome = new AdapterCardView(this, listaItens, R.layout.layout_cardview, 1, 1f);
        adCVResultadoGrupoHome.notifyDataSetChanged();
        listView.setAdapter(adCVResultadoGrupoHome);
    }

    private void ConsultaVerificarWEntrada() {
        editEtiquetawEstoque.setText(funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString()));
        // An empty code after cleaning and trimming does not call the server but reloads the list;
        // the trim is used only for this check, and the code is sent untrimmed.
        if (editEtiquetawEstoque.getText().toString().trim().equals("")) {
            listaDocumentosPendentes();
            return;
        }

        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_we", editEtiquetawEstoque.getText().toString()));
        strParametro.add(funcoes.getParametroToString("servico", "enderecar_produto"));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/validacao_we.json");
        intent.putExtra("parametros", strParametro.toString());
        start_ConsultaVerificarWEntrada.launch(intent);
    }
    private void retornoConsultaVerificarWEntrada(int requestCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, requestCode, data);
        // On failure the field is cleared, so the user has to enter the code again.
        if (retorno.equals(""))	{
            setEditWEstoque();
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        // On success the field is left untouched, which is why abreEnderecarProdutos can still
        // read cod_we from it.
        abreEnderecarProdutos(retorno);
    }
    private void abreEnderecarProdutos(String retorno) {
        Intent intent = new Intent(this, EnderecarProduto01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("detalhe", retorno);
        intent.putExtra("cod_we", editEtiquetawEstoque.getText().toString());
        startIntent_all.launch(intent);
    }
    //endregion
}
