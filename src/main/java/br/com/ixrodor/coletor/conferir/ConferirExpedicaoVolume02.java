/*
 * Shows a read-only list of expedition volumes that the caller passes in as a JSON string in the
 * "detalhe" extra. onCreate reads that string and hands it to preencheListView, which turns each
 * entry of the "data1" array into one card and binds the cards to the ListView through
 * AdapterCardView. An entry whose "conferido" is "0" gets a yellow card with an attention line;
 * any other entry gets a green card with the checker's name and date. The Back button closes the
 * screen with result code 1.
 */
package br.com.ixrodor.coletor.conferir;

import android.app.Dialog;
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

public class ConferirExpedicaoVolume02 extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private ListView listView;
    /**
     * Cards shown by the adapter, one per JSON entry; preencheListView clears and refills it on
     * each call.
     */
    private List<ItemListViewCard> listaItens;
    private List<JSONObject> listaProdutos;
    private DroidDialog.Builder mensagem;

    /**
     * Returns the intent this activity was started with as the result data, so the caller gets its
     * own extras back with the given code.
     */
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();     }

    @Override
    public void onBackPressed() {
        finalizaActivity(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        setTitle("Volumes na wSaída");
        /** recebendo retorno do WS */
        String retorno = getIntent().getSerializableExtra("detalhe").toString();
        listView = findViewById(R.id.detalhe);
        listaItens = new ArrayList<>();
        listaProdutos = new ArrayList<>();
        // Must run after listView and both lists are set, because preencheListView clears the
        // lists and binds the adapter to the view.
        preencheListView(retorno);
    }

    private void preencheListView(String retorno) {
        try {
            /** pega a data */
            JSONArray items = new JSONObject(retorno).getJSONArray("data1");
            listaItens.clear();
            listaProdutos.clear();
            List<List> ListLabelConteudo = new ArrayList<>();
            /** pega os dados */
            for (int i = 0; i < items.length(); i++) {
                /** recebe o objeto json */
                JSONObject itemLido = items.getJSONObject(i);
                /** objetos da lista */
                ListLabelConteudo.clear();
                /** 0:cabecalho */
                String lblConteudo = itemLido.getString("cod_we");
                String txtConteudo = "";
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"0"));
                /** 1:volume */
                lblConteudo = "Volume:";
                txtConteudo = itemLido.getString("volume");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"#0000FF"));
                /** 2:wsaida */
                lblConteudo = "wSaída: ";
                txtConteudo = itemLido.getString("cod_we");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"#0000FF"));
                String sColor = "";
                String sConferido = itemLido.getString("conferido");
                // Only the exact string "0" counts as not checked; any other value takes the green
                // branch, which then needs "nome" and "dtconferencia" in the entry.
                if (sConferido.equals("0")) {
                    sColor = "#FFCC00";
                    /** atencao */
                    lblConteudo = "ATENÇÃO:";
                    txtConteudo = "Volume não conferido!";
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "0"));
                } else {
                    sColor = "#00FF00";
                    /** conferente */
                    lblConteudo = "Conferente:";
                    txtConteudo = itemLido.getString("nome");
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "0"));
                    /** dtconferencia */
                    lblConteudo = "Data.:";
                    txtConteudo = itemLido.getString("dtconferencia");
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "0"));
                }
                // Each card gets the label/content rows built above, the false flag and the colour
                // picked for this entry.
                listaItens.add(new ItemListViewCard(ListLabelConteudo,false,sColor));
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this,0,"Erro","Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            mensagem.show();
        }
        /** monta o listview */
        int layoutCard =  R.layout.layout_cardview;
        /** cria o adapter */
        AdapterCardView adapterCardView = new AdapterCardView(this, listaItens,layoutCard,1,2.0f);
        // The adapter is rebuilt from listaItens after the try, so it is bound even when parsing
        // failed, possibly with an empty list.
        adapterCardView.notifyDataSetChanged();
        listView.setAdapter(adapterCardView);
    }
}
