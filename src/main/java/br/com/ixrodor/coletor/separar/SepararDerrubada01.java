/*
 * Lists the products of one derrubada from the reply that SepararDerrubada passed in, lets the
 * operator filter them by code and pick one, then sends the derrubada and product to
 * coletors/derrubada_produto.json through ConexaoREST. A successful reply opens
 * SepararDerrubada02, and a positive result from it sends the same product again. When
 * SepararDerrubada passes a product from a scanned label, onCreate skips the list step and makes
 * the request at once. The retorno field keeps the product list for filtering, while each product
 * reply stays local.
 */
package br.com.ixrodor.coletor.separar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class SepararDerrubada01 extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private ListView listView;
    private List<ItemListViewCard> listaItens;
    private EditText editFiltro;
    /**
     * Holds the product list JSON received as an extra; it is re-parsed on every filter change and
     * never replaced by later replies.
     */
    private String retorno;
    private String sSistemaColetor;
    private DroidDialog.Builder mensagem;
    /**
     * cod_prod and scod_for_prod describe the chosen product and are reused when derrubarProduto
     * repeats after SepararDerrubada02 returns.
     */
    private String cod_prod;
    private String scod_for_prod = "";
    private String derrubada_we;
    private String pendencia;

    /**
     * Result code 1 makes SepararDerrubada clear its field and keep its list of derrubadas.
     */
    @Override
    public void onBackPressed() {
        finalizaActivity(1);
    }

    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        setTitle("Derrubada de Produtos");

        //        Recebendo dados da activity chamadora
        user_Login = Objects.requireNonNull(getIntent().getSerializableExtra("sLogin")).toString();
        user_Senha = Objects.requireNonNull(getIntent().getSerializableExtra("sSenha")).toString();
        url_BaseConexao = Objects.requireNonNull(getIntent().getSerializableExtra("sConexao")).toString();
        sSistemaColetor = Objects.requireNonNull(getIntent().getSerializableExtra("sSistemaColetor")).toString();
//        Recebe valores da activity anterior
        retorno = Objects.requireNonNull(getIntent().getSerializableExtra("retorno")).toString();
        derrubada_we = Objects.requireNonNull(getIntent().getSerializableExtra("derrubada_we")).toString();
        pendencia = Objects.requireNonNull(getIntent().getSerializableExtra("pendencia")).toString();
        String etq_produto = Objects.requireNonNull(getIntent().getSerializableExtra("etq_produto")).toString();

        editFiltro = findViewById(R.id.editFiltro);
        editFiltro.setHint("Filtrar produto");

        LinearLayout linearLayout = findViewById(R.id.linhaFiltragem);
        linearLayout.setVisibility(View.VISIBLE);
        listaItens = new ArrayList<>();
        listView = findViewById(R.id.detalhe);
        // eventos runs before the scanned-label check, so the filter and item listeners exist on
        // both paths.
        eventos();

        // A product from a scanned label skips the list and goes straight to the server.
        // scod_for_prod stays empty on this path and the list is never filled.
        if (! etq_produto.equals("")) {
            this.cod_prod = etq_produto;
            derrubarProduto();
            return;
        }

        preencheListView();
    }

    private void eventos() {
        editFiltro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke rebuilds every card from retorno rather than narrowing the
                // current list.
                preencheListView();
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
                // Recuperar o item com base no index
                Object itemObject = adapterView.getAdapter().getItem(itemIndex);
                ItemListViewCard itemListViewCard = (ItemListViewCard) itemObject;
                // cod_prod comes from the card title, which preencheListView builds from the
                // cod_prod field, and scod_for_prod comes from getTxtConteudo1.
                cod_prod = itemListViewCard.getLblTitulo();
                scod_for_prod = itemListViewCard.getTxtConteudo1();
                derrubarProduto();
            }
        });
    }

    //  Preenche a CardView com os dados lidos do JSON enviado pela API REST
    private void preencheListView() {
        try {
            // A parse failure keeps the previous cards because the list is cleared only after the
            // data array is read; the adapter is rebuilt either way.
            JSONArray items = new JSONObject(retorno).getJSONArray("data");
            listaItens.clear();
            List ListLabelConteudo;
            ListLabelConteudo = new ArrayList();
            // The filter is trimmed and upper-cased but the product code is not, so " ab1 "
            // becomes "AB1", which matches "XAB12" but not "xab12". An empty filter shows every
            // product.
            String produtoFiltragem = editFiltro.getText().toString().trim().toUpperCase();
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                boolean exibeProduto = true;
                if (! produtoFiltragem.equals("")) {
                    String txtConteudo = itemLido.getString("scod_for_prod");
                    if (! txtConteudo.contains(produtoFiltragem)) {
                        exibeProduto = false;
                    }
                }
                if (exibeProduto) {
                    ListLabelConteudo.clear();
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(itemLido.getString("cod_prod"), "", "0"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo("Código", itemLido.getString("scod_for_prod"), "#0000FF"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo("Nome", itemLido.getString("snome_prod"), "#339900"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo("Un Medida:", itemLido.getString("snome_um"), "#339900"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo("Descrição", itemLido.getString("sdescshort_prod"), "#0000FF"));
                    listaItens.add(new ItemListViewCard(ListLabelConteudo, false, "#FFFFFF"));
                }
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(SepararDerrubada01.this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", Dialog::dismiss);
            mensagem.show();
        }
        int layoutId = R.layout.layout_cardview;
        // instancia o adapter passando os dados colocados acima
        AdapterCardView adapterCardView = new AdapterCardView(SepararDerrubada01.this, listaItens, layoutId, 1, 3);
        adapterCardView.notifyDataSetChanged();
        listView.setAdapter(adapterCardView);
    }

    //    Derrubar Produto.
    private void derrubarProduto() {
        //  Monta os parâmetros enviados ao servidor
        List<String> strParametro = new ArrayList<>();
        // Both values are sent as parameters; derrubada_we is the text the previous screen had in
        // its field.
        strParametro.add(funcoes.getParametroToString("derrubada_we", this.derrubada_we));
        strParametro.add(funcoes.getParametroToString("cod_prod", this.cod_prod));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/derrubada_produto.json");
        intent.putExtra("parametros", strParametro.toString());

        start_DerrubarProduto.launch(intent);
    }

    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    ActivityResultLauncher<Intent> start_DerrubarProduto = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoDerrubarProduto(result.getResultCode(), result.getData()));

    //    Recebe a resposta do servidor WEB.
    private void retornoDerrubarProduto(int resultCode, Intent data) {
        // A local variable, so this reply never overwrites the product list that preencheListView
        // filters.
        String retorno = funcoes.analisaRetorno(SepararDerrubada01.this, resultCode, data, 1);
        // On failure the screen stays as it is and nothing is reloaded, so the operator can pick
        // the product again.
        if (retorno.equals("")) {
            retorno = funcoes.getErroTruncado();
            if (! retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }
        acionaIndicarPosicao(retorno);
    }

//    Chama a activity seguinte da derrubada, passando o produto escolhido
    private void acionaIndicarPosicao(String retorno) {
        // scod_for_prod is sent under the key scod_prod, and it is empty when the product came
        // from a scanned label.
        Intent intent = new Intent(this, SepararDerrubada02.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("retorno", retorno);
        intent.putExtra("derrubada_we", derrubada_we);
        intent.putExtra("pendencia", pendencia);
        intent.putExtra("cod_prod", cod_prod);
        intent.putExtra("scod_prod", scod_for_prod);
        start_acionaIndicarPosicao.launch(intent);
    }
    ActivityResultLauncher<Intent> start_acionaIndicarPosicao = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
        // Any positive code repeats derrubarProduto with the same derrubada and product, fetching
        // a fresh reply and reopening SepararDerrubada02. RESULT_OK (-1) and RESULT_CANCELED (0)
        // end the loop and leave this list showing.
        if (result.getResultCode() > 0) {
            derrubarProduto();
        }
    });

}
