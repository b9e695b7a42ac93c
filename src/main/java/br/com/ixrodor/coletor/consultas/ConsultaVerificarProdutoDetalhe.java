/*
 * Shows the product returned by the lookup as a list of label and value rows. onCreate reads the
 * response from the "detalhe" extra and turns '+' into spaces while keeping literal '%' signs.
 * preencheListView then pulls eleven fields out by key and binds them to the ListView. The screen
 * returns code 1 on back or 0 after a decode error, and the caller closes itself on 0.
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

public class ConsultaVerificarProdutoDetalhe extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();

    private ListView detalhe;
    private List<ItemListView> listaItens;

    /**
     * Hands back the Intent that started this screen; this file adds nothing to it.
     */
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so finishing with code 1 is the whole back action.
        finalizaActivity(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        setTitle("Detalhes do produto");

        detalhe = findViewById(R.id.detalhe);
        listaItens = new ArrayList<>();

        // In the caller, exibeDetalheProduto always sets this extra to a non-empty response.
        String retorno = getIntent().getSerializableExtra("detalhe").toString();

        try{
            // Every '%' is parked as '£' so URLDecoder finds no escapes and only turns '+' into
            // spaces, then the '%' signs are restored. Example: "a+b%20c" becomes "a b%20c". Any
            // '£' already in the data also ends up as '%'.
            retorno = retorno.replaceAll("%","£");
            retorno = URLDecoder.decode(retorno,"UTF-8");
            retorno = retorno.replaceAll("£", "%");
        } catch (Exception erro) {
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0,
                    "Erro", "Foi recebido informações truncadas! "+erro);
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    finalizaActivity(0);
                }
            });
            mensagem.show();
        }

        // Nothing in the catch returns, so the list is still filled after a decode error, using
        // the text from the last step that completed.
        preencheListView(retorno);

    }

    /**
     * Each row holds one label and value pair in colour #339900, with the value read by key from
     * the response. Rows appear in the order they are added.
     */
    private void preencheListView(String retorno) {

        String lblConteudo;
        String txtConteudo;
        List<List> ListLabelConteudo = new ArrayList<>();

        // Cleared first, so a repeated call would not append a second set of rows.
        listaItens.clear();

        lblConteudo = "Código";
        txtConteudo = funcoes.getValorFromData(retorno,"scod_for_prod");

        ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#339900"));

        listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
        // The shared pair list is emptied after each row is added, so the next row carries only
        // its own pair.
        ListLabelConteudo.clear();

        lblConteudo = "Nome";
        txtConteudo = funcoes.getValorFromData(retorno,"snome_prod");

        ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#339900"));

        listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
        ListLabelConteudo.clear();

        lblConteudo = "Quantidade";
        txtConteudo = funcoes.getValorFromData(retorno,"dquant_wepd");

        ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#339900"));

        listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
        ListLabelConteudo.clear();

        lblConteudo = "Embalagem";
        txtConteudo = funcoes.getValorFromData(retorno,"snome_prodemb");

        ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#339900"));

        listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
        ListLabelConteudo.clear();

        lblConteudo = "Unid. Medida";
        txtConteudo = funcoes.getValorFromData(retorno,"snome_um");

        ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#339900"));

        listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
        ListLabelConteudo.clear();

        lblConteudo = "Lote";
        txtConteudo = funcoes.getValorFromData(retorno,"slote_wepd");

        ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#339900"));

        listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
        ListLabelConteudo.clear();

        lblConteudo = "Série";
        txtConteudo = funcoes.getValorFromData(retorno,"sserie_wapd");

        ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#339900"));

        listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
        ListLabelConteudo.clear();

        lblConteudo = "Marca";
        txtConteudo = funcoes.getValorFromData(retorno,"spatrimonio_wepd");

        ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#339900"));

        listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
        ListLabelConteudo.clear();

        lblConteudo = "Dt Validade";
        txtConteudo = funcoes.getValorFromData(retorno,"dtvalidade_wapd");

        ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#339900"));

        listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
        ListLabelConteudo.clear();

        lblConteudo = "Dt Fabricação";
        txtConteudo = funcoes.getValorFromData(retorno,"dtfabricacao_wapd");

        ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#339900"));

        listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
        ListLabelConteudo.clear();

        lblConteudo = "Descrição";
        txtConteudo = funcoes.getValorFromData(retorno,"sdescshort_prod");

        ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo,"#339900"));

        listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

        // The adapter is built once, after all eleven rows are in place.
        detalhe.setAdapter(funcoes.GeraListView(this, listaItens, 1));// preenche a ListView

    }

}
