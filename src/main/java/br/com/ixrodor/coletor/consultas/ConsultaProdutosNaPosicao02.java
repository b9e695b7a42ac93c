/*
 * Turns the JSON reply from the position query into one card per product and lets the operator
 * open a product's full record. onCreate reads the reply from the "detalhe" extra and fills the
 * ListView once. Tapping a card sends that card's title, with the warehouse and the position, to
 * ConsultaProdutosNaPosicao03. A result code of 0 from that screen closes this one with 0 as well,
 * while back press returns 1.
 */
package br.com.ixrodor.coletor.consultas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.AdapterCardView;
import br.com.ixrodor.coletor.adapters.ItemListViewCard;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultaProdutosNaPosicao02 extends AppCompatActivity {

    private ListView detalhe;

    private List<ItemListViewCard> listaItens;

    private final Funcoes funcoes = new Funcoes();

    private String user_Login,user_Senha,sSistemaColetor,url_BaseConexao,codArmazem,sPosicao;

    private DroidDialog.Builder mensagem;

    /**
     * Any code other than 0, including the 1 from the next screen's back press, keeps this list on
     * screen.
     */
    ActivityResultLauncher<Intent> startIntent_all =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {if (result.getResultCode() == 0) {finalizaActivity(0);}});

    private void finalizaActivity(int codigoRetorno){
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {finalizaActivity(1);}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        setTitle("Produtos na Posição");

        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        String retorno = getIntent().getSerializableExtra("detalhe").toString();
        codArmazem = getIntent().getSerializableExtra("cod_wms").toString();
        sPosicao = getIntent().getSerializableExtra("sshow_wmse").toString();

        detalhe    = (ListView) findViewById(R.id.detalhe);
        listaItens = new ArrayList<>();

        eventos();
        preencheListView(retorno);
    }

    private void eventos() {

        detalhe.setOnItemClickListener(
                new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long l) {
                        final Object itemObject  = adapterView.getAdapter().getItem(itemIndex);
                        // The adapter is built from listaItens, which holds only ItemListViewCard
                        // objects.
                        final ItemListViewCard itemListViewCard    = (ItemListViewCard) itemObject;
                        consultaDetalheProduto(itemListViewCard.getLblTitulo());
                    }
                });
    }

    private void preencheListView(String retorno) {

        try {

            // The reply must be an object whose "data" key holds an array; otherwise a
            // JSONException is thrown and handled below.
            final JSONArray items = new JSONObject(retorno).getJSONArray("data");

            listaItens.clear();
            final List<List> ListLabelConteudo = new ArrayList<>();

            for (int i = 0; i < items.length(); i++) {

                final JSONObject ItemLido = items.getJSONObject(i);

                // The same label list is cleared and refilled for each product, giving six rows
                // per card. The first row is the etiqueta as a header, with empty content and
                // colour "0", followed by code, name, quantity, entry and short description.
                ListLabelConteudo.clear();
                String lblConteudo = ItemLido.getString("etiqueta");
                String txtConteudo = "";
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo ,"0"));

                lblConteudo = "Código:";
                txtConteudo = ItemLido.getString("scod_for_prod");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"#FF0000"));

                lblConteudo = "Produto:";
                txtConteudo = ItemLido.getString("snome_prod");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"#0000FF"));

                lblConteudo = "Quant:";
                txtConteudo = ItemLido.getString("dquant_wepd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"#0000FF"));

                lblConteudo = "wEntrada:";
                txtConteudo = ItemLido.getString("cod_we");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"#339900"));

                lblConteudo = "Descrição:";
                txtConteudo = ItemLido.getString("sdescshort_prod");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"#339900"));

                // A card is added only after all six getString calls succeed, because getString
                // throws when a key is missing.
                listaItens.add(new ItemListViewCard(ListLabelConteudo,false, "#FFFFFF"));
            }

        } catch (Exception erro) {
            // Parsing stops at the first bad product, but cards already built are kept. For
            // example, if the third product lacks snome_prod, the dialog appears and the first two
            // cards are still listed.
            mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss());
            mensagem.show();
        }

        // The adapter is set even after an error, so an empty or partial list is shown rather than
        // nothing.
        final int layoutId = R.layout.layout_cardview;
        final AdapterCardView adapterCardView = new AdapterCardView(this, listaItens,layoutId,1,3.0F);
        adapterCardView.notifyDataSetChanged();
        detalhe.setAdapter(adapterCardView);
    }

    private void consultaDetalheProduto(String etiqueta) {

        // The position and warehouse code sent on are the ones this screen received, not values
        // read again from a field.
        final Intent intent = new Intent(ConsultaProdutosNaPosicao02.this, ConsultaProdutosNaPosicao03.class);

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("etiqueta",etiqueta);
        intent.putExtra("cod_wms",codArmazem);
        intent.putExtra("sshow_wmse",sPosicao);
        startIntent_all.launch(intent);
    }
}
