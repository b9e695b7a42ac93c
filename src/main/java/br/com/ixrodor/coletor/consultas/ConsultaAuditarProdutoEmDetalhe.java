/*
 * Shows the details of an audited product as a list of labelled, coloured rows. onCreate takes the
 * "detalhe" extra, decodes it while keeping literal percent signs, and passes the text to
 * preencheListView. That method reads the JSON "data" array and adds one row per field of each
 * record. A decoding or parsing error shows a dialog, and the list still shows whatever rows were
 * built. Back closes the screen with result code 1.
 */
package br.com.ixrodor.coletor.consultas;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ItemListView;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Consulta Auditar Produto em detalhe
 */
public class ConsultaAuditarProdutoEmDetalhe extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    private DroidDialog.Builder mensagem;
    private ListView listView;
    /**
     * Rows shown by the list view; filled only by preencheListView, which clears it before
     * reading.
     */
    private List<ItemListView> listaItens;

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
        setTitle("Auditar Produto");
        // The "detalhe" extra must be supplied; without it toString is called on null and throws.
        String retorno = getIntent().getSerializableExtra("detalhe").toString();
        listView = findViewById(R.id.detalhe);
        listaItens = new ArrayList<>();
        //Decoding body
        try {
            //O simbolo % é preservado durante a decodificação
            retorno = retorno.replaceAll("%", "£");
            // With every % swapped out, the decode only turns + into spaces, and the swap back
            // restores the % signs: "a+50%" becomes "a 50%". Any £ already in the text also ends
            // up as %.
            retorno = URLDecoder.decode(retorno, "UTF-8");
            retorno = retorno.replaceAll("£", "%");
        }catch (Exception erro) {
            // Parsing still goes ahead after this dialog, with the text as it stood when the error
            // occurred.
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            mensagem.show();
        }

        preencheListView(retorno);
    }

    private void preencheListView(String retorno){
        //Parse do retorno e popula a pesquisa em um onjeto ListItemView
        List<List> ListLabelConteudo;
        try {
            // A missing key or malformed value aborts the loop into the catch; rows from earlier
            // records stay in listaItens.
            JSONObject jsonObject = new JSONObject(retorno);
            JSONArray items = jsonObject.getJSONArray("data");
            JSONObject itemLido;
            listaItens.clear();
            // One list is reused for every row: it is cleared before each label, value and colour
            // triple is added, then passed to addListaItens with 1.
            ListLabelConteudo = new ArrayList<>();

            // Each record adds eleven rows in a fixed order, so two records give 22 entries; the
            // colours cycle green, blue, red, orange-red.
            for (int i = 0; i < items.length(); i++) {
                itemLido = items.getJSONObject(i);
                ListLabelConteudo.clear();
                //Identificação Principal
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Cliente:", itemLido.getString("snome_wcli"), "#339900"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo,1));
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Nome:", itemLido.getString("snome_prod"), "#0000FF"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo,1));
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Quantidade:", itemLido.getString("dquant_wepd"), "#FF0000"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo,1));
                //Dados
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Embalagem:", itemLido.getString("snome_prodemb"), "#ff4500"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo,1));
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Unid. Medida:", itemLido.getString("snome_um"), "#339900"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo,1));
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Lote:", itemLido.getString("slote_wepd"), "#0000FF"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo,1));
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Série:", itemLido.getString("sserie_wapd"), "#FF0000"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo,1));
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Marca:", itemLido.getString("spatrimonio_wepd"), "#ff4500"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo,1));
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Dt Validade:", itemLido.getString("dtvalidade_wapd"), "#339900"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo,1));
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Dt Fabricação:", itemLido.getString("dtfabricacao_wapd"), "#0000FF"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo,1));
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Descrição:", itemLido.getString("sdescshort_prod"), "#FF0000"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo,1));
                // The adapter is rebuilt after every record; an empty data array leaves this line
                // unreached.
                listView.setAdapter(funcoes.GeraListView(this, listaItens, 1));
            }

        }catch (Exception erro){
            mensagem = funcoes.mensagem(this, 0,"Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", (dialog -> dialog.dismiss()) );
            mensagem.show();
        }
        // Runs on success and failure alike, so the list shows the rows built so far, or none if
        // the first record could not be read.
        listView.setAdapter(funcoes.GeraListView(this, listaItens, 1));
    }
}
