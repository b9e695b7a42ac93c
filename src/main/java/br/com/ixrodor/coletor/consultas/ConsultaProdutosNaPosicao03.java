/*
 * Shows every field of the products that match one etiqueta at a given warehouse position.
 * onCreate reads the extras and at once sends the etiqueta, warehouse and position to ConexaoREST.
 * The reply comes back to retornoConsultaEtiqueta, which either passes an error to salvarErros or
 * parses the JSON into a single-column list. Nothing is drawn before that reply arrives, and back
 * press closes the screen with 1.
 */
package br.com.ixrodor.coletor.consultas;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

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

public class ConsultaProdutosNaPosicao03 extends AppCompatActivity {

    private ListView detalhe;

    private List<ItemListView> listaItens;

    private final Funcoes funcoes = new Funcoes();

    private String user_Login,user_Senha,url_BaseConexao,etiqueta,codArmazem,sPosicao;

    private DroidDialog.Builder mensagem;

    /**
     * Used only for the salvarErros round trip; its result is ignored, so this screen stays open
     * whatever comes back.
     */
    ActivityResultLauncher<Intent> startIntent_all =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {});

    /**
     * Every result, whatever its code, goes to retornoConsultaEtiqueta, which leaves the judgement
     * to analisaRetorno.
     */
    ActivityResultLauncher<Intent> start_ConsultaEtiqueta =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> retornoConsultaEtiqueta(result.getResultCode(), result.getData()));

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

        // Every extra read here must be present, or the toString call throws a
        // NullPointerException.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        etiqueta = getIntent().getSerializableExtra("etiqueta").toString();
        codArmazem = getIntent().getSerializableExtra("cod_wms").toString();

        detalhe    = (ListView) findViewById(R.id.detalhe);
        sPosicao = getIntent().getSerializableExtra("sshow_wmse").toString();

        // The list must exist before consultaEtiqueta runs, since the launcher callback fills it
        // later.
        listaItens = new ArrayList<>();
        consultaEtiqueta();
    }

    private void consultaEtiqueta() {

        // Parameters are sent in the ArrayList's bracketed, comma-separated toString form under
        // "parametros", in the order etiqueta, warehouse, position.
        final List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("etiqueta",etiqueta));
        strParametro.add(funcoes.getParametroToString("cod_wms",codArmazem));
        strParametro.add(funcoes.getParametroToString("sshow_wmse",sPosicao));

        final Intent intent = new Intent(ConsultaProdutosNaPosicao03.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/consulta_verificarprodutos.json");
        intent.putExtra("parametros",strParametro.toString());
        start_ConsultaEtiqueta.launch(intent);
    }

    /**
     * An empty string from analisaRetorno is treated as failure. Only when getErroTruncado then
     * returns non-empty text is it sent to salvarErros, together with the login, password and base
     * URL.
     */
    private void retornoConsultaEtiqueta(int resultCode, Intent data) {

        final String retorno = funcoes.analisaRetorno(this, resultCode, data);

        // On an empty return no adapter is set, so the screen stays blank until the operator backs
        // out.
        if (retorno.equals("")) {

            final String retorno1 = funcoes.getErroTruncado();

            if (!retorno1.equals("")) {
                // Salvar Erros do sistema
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }

        } else {
            preencheListView(retorno);
        }
    }

    private void preencheListView(String retorno) {

        try {

            // The array under "data" is read once; an empty array adds no rows and leaves an empty
            // adapter.
            final JSONArray cabEntrada = new JSONObject(retorno).getJSONArray("data");

            // Unlike the card list, each field becomes its own one-row entry. The shared label
            // list is cleared, given one label/value pair and passed to addListaItens twelve times
            // per product.
            final List<List> ListLabelConteudo = new ArrayList<>();

            // Two products in "data" therefore give 24 rows, listed one product after another in
            // the fixed field order below.
            for (int i = 0; i < cabEntrada.length(); i++) {

                // getJSONObject and getString throw a JSONException when an element is not an
                // object or a key is missing.
                final JSONObject ItemLido = cabEntrada.getJSONObject(i);

                ListLabelConteudo.clear();
                String lblConteudo = "Cliente:";
                String txtConteudo = ItemLido.getString("snome_wcli");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                lblConteudo = "Código:";
                txtConteudo = ItemLido.getString("scod_for_prod");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                lblConteudo = "Nome:";
                txtConteudo = ItemLido.getString("snome_prod");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#FF0000"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                lblConteudo = "Quantidade:";
                txtConteudo = ItemLido.getString("dquant_wepd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#ff4500"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                lblConteudo = "Embalagem:";
                txtConteudo = ItemLido.getString("snome_prodemb");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                lblConteudo = "Unid. Medida:";
                txtConteudo = ItemLido.getString("snome_um");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                lblConteudo = "Lote:";
                txtConteudo = ItemLido.getString("slote_wepd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#FF0000"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                lblConteudo = "Série:";
                txtConteudo = ItemLido.getString("sserie_wapd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#ff4500"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                lblConteudo = "Marca:";
                txtConteudo = ItemLido.getString("spatrimonio_wepd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                lblConteudo = "Dt Validade:";
                txtConteudo = ItemLido.getString("dtvalidade_wapd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                lblConteudo = "Dt Fabricação:";
                txtConteudo = ItemLido.getString("dtfabricacao_wapd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#FF0000"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                lblConteudo = "Descrição:";
                txtConteudo = ItemLido.getString("sdescshort_prod");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#ff4500"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
            }

        } catch (Exception erro) {
            // Rows added before the failure stay. If the first product lacks slote_wepd, its six
            // rows from Cliente to Unid. Medida remain and the dialog shows the exception text.
            mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss());
            mensagem.show();
        }

        // Runs after success and after a parsing error alike, so any rows collected are still
        // displayed.
        detalhe.setAdapter(funcoes.GeraListView(this, listaItens, 1));
    }
}
