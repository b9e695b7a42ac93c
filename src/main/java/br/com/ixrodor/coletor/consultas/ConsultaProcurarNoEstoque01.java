/*
 * Turns the JSON answer of the stock-location query, passed in the "detalhe" extra, into a list of
 * cards. onCreate reads the extra and hands it to preencheListView, which builds one
 * ItemListViewCard per element of the "data" array and attaches an AdapterCardView to the
 * ListView. Back returns 1, which the search screen treats as clearing its field and staying open.
 */
package br.com.ixrodor.coletor.consultas;

import android.os.Bundle;
import android.widget.ListView;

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

public class ConsultaProcurarNoEstoque01 extends AppCompatActivity {

    private ListView listView;
    private List<ItemListViewCard> listaItens;

    private DroidDialog.Builder mensagem;
    private final Funcoes funcoes = new Funcoes();

    private void finalizaActivity(int codigoRetorno){
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        this.setTitle("Procurar no Estoque");

        // This extra is required; if it is missing, the toString call throws NullPointerException.
        String retorno = getIntent().getSerializableExtra("detalhe").toString();

        listView = (ListView) findViewById(R.id.detalhe);
        listaItens = new ArrayList<ItemListViewCard>();

        preencheListView(retorno);
    }

    private void preencheListView(String retorno) {
        try {
            // Expects an object holding a "data" array. A missing key, a missing field in an
            // element, or text that is not JSON throws and lands in the catch below, while an
            // empty array simply yields no cards.
            JSONArray items = new JSONObject(retorno).getJSONArray("data");

            listaItens.clear();
            List<List> ListLabelConteudo = new ArrayList<List>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);

                ListLabelConteudo.clear();

                // The first row uses the position text as its label, with empty content and color
                // "0", acting as the card heading; the rows after it repeat the position and add
                // unit, warehouse and quantity, each with its own color.
                String lblConteudo = itemLido.getString("sshow_wmse");

                String txtConteudo = "";
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"0"));

                lblConteudo = "Posição:";
                txtConteudo = itemLido.getString("sshow_wmse");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#FF0000"));

                lblConteudo = "Unidade";
                txtConteudo = itemLido.getString("snome_uni");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#0000FF"));

                lblConteudo = "Armazém";
                txtConteudo = itemLido.getString("snome_wms");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#339900"));

                lblConteudo = "Quantidade";
                txtConteudo = itemLido.getString("sum_qtd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#0000FF"));

                listaItens.add(new ItemListViewCard(ListLabelConteudo,false, "#FFFFFF"));
            }
        } catch (Exception erro) {
            // Cards completed before the failing element stay in listaItens, and the adapter below
            // is still set, so the user sees a partial list along with the dialog.
            mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", (dialog1 -> {dialog1.dismiss();}));
            mensagem.show();
        }

        final int layoutId = R.layout.layout_cardview;
        AdapterCardView adapterCardView = new AdapterCardView(this, listaItens, layoutId, 1, 1);

        adapterCardView.notifyDataSetChanged();
        listView.setAdapter(adapterCardView);
    }
}
