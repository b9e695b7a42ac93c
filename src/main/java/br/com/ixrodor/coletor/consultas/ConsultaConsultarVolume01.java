/*
 * Shows the products returned by the volume lookup as a list of cards. The raw JSON reply arrives
 * in the "detalhe" extra and is parsed once in onCreate. Each element of its "data" array becomes
 * one card with a header row and four labelled rows. The finished card list is then bound to the
 * ListView.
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

public class ConsultaConsultarVolume01 extends AppCompatActivity {

  private ListView listView;
  private List<ItemListViewCard> listaItens;
  private final Funcoes funcoes = new Funcoes();

  /**
   * Always returns 1 with the launching intent; the calling screen ignores this result.
   */
  private void finalizaActivity() {
    setResult(1, getIntent());
    finish();
  }

  @Override
  public void onBackPressed() {
    finalizaActivity();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_listview);
    setTitle("Produtos na wSaída");

    // The extra must be present; toString on a missing (null) extra throws before any list is
    // built.
    String retorno = getIntent().getSerializableExtra("detalhe").toString();
    listView = (ListView) findViewById(R.id.detalhe);
    listaItens = new ArrayList<>();
    preencheListView(retorno);
  }

  private void preencheListView(String retorno) {
    try {
      // The reply must be an object holding a "data" array; each element must have scod_for_prod,
      // snome_prod, dquant_wepd and etiqueta, or getString throws and control jumps to the catch.
      JSONObject valores = new JSONObject( retorno );
      JSONArray items = valores.getJSONArray("data");
      listaItens.clear();

      List<String> listaITEM = new ArrayList<>();
      List<List> ListLabelConteudo = new ArrayList<>();
      String colorCardView = "#FFFFFF";

      for(int i = 0; i < items.length(); i++) {
        JSONObject itemLido = items.getJSONObject(i);
        // Emptied at the start of each element, so every card is built from that element's five
        // rows only.
        ListLabelConteudo.clear();

        // The header row uses the product code itself as the label, with empty content and "0" in
        // place of a colour.
        String lblConteudo = itemLido.getString("scod_for_prod");
        String txtConteudo = "";
        ListLabelConteudo.add( funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "0") );

        lblConteudo = "Código";
        txtConteudo = itemLido.getString("scod_for_prod");
        ListLabelConteudo.add( funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));

        lblConteudo = "Produto";
        txtConteudo = itemLido.getString("snome_prod");
        ListLabelConteudo.add( funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));

        lblConteudo = "Quantidade";
        txtConteudo = itemLido.getString("dquant_wepd");
        ListLabelConteudo.add( funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#FF0000"));

        lblConteudo = "Etiqueta";
        txtConteudo = itemLido.getString("etiqueta");
        ListLabelConteudo.add( funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#ff4500"));

        listaITEM.add( itemLido.toString() );
        listaItens.add( new ItemListViewCard(ListLabelConteudo, false, colorCardView) ) ;
      }

    } catch (Exception erro) {
      // After the error dialog, execution still continues to the adapter below, so the cards built
      // before the failure are shown, or none if the parse failed at once.
      DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
      mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
      mensagem.show();
    }

    int layoutId = R.layout.layout_cardview;
    int cor = 0;
    float scale = 3f;
    // The adapter is built outside the try, so the list is bound whether parsing succeeded or not.
    AdapterCardView adapterCardView = new AdapterCardView(this, listaItens, layoutId, cor, scale );
    adapterCardView.notifyDataSetChanged();
    listView.setAdapter(adapterCardView);

  }

}
