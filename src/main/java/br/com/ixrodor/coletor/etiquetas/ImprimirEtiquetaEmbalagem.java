/*
 * Prints a packaging label for one product of a stock entry document. The operator types the entry
 * code, the REST screen returns a "data" array, and each entry is shown as a card in the list.
 * Tapping a card stores its title in item_selecionado, and gerarEtiqueta parses the stored reply
 * again, picks that entry and sends its formatted label to funcoes.imprimir_etiqueta. The reply in
 * dadosEtiqueta and the code in cod_we live in fields between the query and the tap, because the
 * input field is cleared as soon as the reply arrives.
 */
package br.com.ixrodor.coletor.etiquetas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImprimirEtiquetaEmbalagem extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    private EditText editEtiquetawEstoque;
    /**
     * Backing list for the card adapter, cleared and refilled on each successful reply.
     */
    private List<ItemListViewCard> listaItens;
    private ListView listView;
    private Button btValidar;

    /**
     * Raw JSON of the last reply; listaDadosEntrada and gerarEtiqueta each parse it again, so it
     * must still hold that reply when a card is tapped.
     */
    private String dadosEtiqueta = "";
    /**
     * Title of the tapped card, which gerarEtiqueta parses as an integer index into "data".
     */
    private String item_selecionado = "";
    /**
     * Entry code captured when the query is sent and later passed to the print call.
     */
    private String cod_we;
    private String user_Login, user_Senha, url_BaseConexao;

    /**
     * Its callback ignores the result; it is only handed to funcoes for the print and error-saving
     * screens.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> { });
    /**
     * Registered at field initialization because AndroidX rejects registerForActivityResult once
     * the activity is STARTED.
     */
    ActivityResultLauncher<Intent> start_verificarWEntrada = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoVerificarWEntrada(result.getResultCode(), result.getData()));

    private void finalizaActivity() {
        setResult(Activity.RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprimir_etiqueta_embalagem);
        setTitle("Embalagem");
        // The caller must supply sLogin, sSenha and sConexao; a missing extra throws
        // NullPointerException at toString.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        editEtiquetawEstoque = (EditText) findViewById(R.id.editEtiquetawEstoque);
        editEtiquetawEstoque.setHint("Código da wEntrada");
        editEtiquetawEstoque.setInputType(InputType.TYPE_CLASS_NUMBER);
        btValidar = (Button) findViewById(R.id.btValidar);
        listaItens = new ArrayList<ItemListViewCard>();
        listView = (ListView) findViewById(R.id.listaDocumentos);

        eventos();  // Define eventos da tela
        setFocusWEstoque();
    }

    private void eventos() {
        btValidar.setOnClickListener(v -> verificarWEntrada());
        // The adapter item is cast to ItemListViewCard; if its title is not a decimal integer,
        // parseInt in gerarEtiqueta fails and the error dialog appears.
        listView.setOnItemClickListener((adapterView, view, itemIndex, l) -> {
            Object itemObject = adapterView.getAdapter().getItem(itemIndex);
            ItemListViewCard itemListViewCard = (ItemListViewCard) itemObject;
            item_selecionado = itemListViewCard.getLblTitulo();
            gerarEtiqueta();
        });
    }

    // Função de definição da tela
    private void setFocusWEstoque() {
        btValidar.setVisibility(View.VISIBLE);
        editEtiquetawEstoque.setText("");
        editEtiquetawEstoque.setFocusable(true);
        editEtiquetawEstoque.requestFocus();
    }

    // Verificar dados na entrada de estoque no WEB SERVER
    private void verificarWEntrada() {
        editEtiquetawEstoque.setText(funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString()));

        if (editEtiquetawEstoque.getText().toString().trim().equals("")) {
            setFocusWEstoque();
            return;
        }

        // Kept in a field because setFocusWEstoque empties the input once the reply comes back,
        // and the print call still needs the code.
        cod_we = editEtiquetawEstoque.getText().toString();

        List<String> strParametro = new ArrayList<String>();
        // The single parameter travels as the bracketed ArrayList.toString form.
        strParametro.add(funcoes.getParametroToString("cod_we", cod_we));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", this.user_Login);
        intent.putExtra("sSenha", this.user_Senha);
        intent.putExtra("sConexao", this.url_BaseConexao);
        intent.putExtra("metodo", "coletors/dados_impressao_etq_emb.json");
        intent.putExtra("parametros", strParametro.toString());
        start_verificarWEntrada.launch(intent);
    }

    // Retorno da consulta de dados do documento de entrada de estoque no WEB SERVER
    private void retornoVerificarWEntrada(int resultCode, Intent data) {
        // On failure no list is rebuilt, dadosEtiqueta is replaced by the error text, and
        // salvarErros runs only when that text is non-empty.
        dadosEtiqueta = funcoes.analisaRetorno(this, resultCode, data);

        if (dadosEtiqueta.equals("")) {
            setFocusWEstoque();
            dadosEtiqueta = funcoes.getErroTruncado();

            if (!dadosEtiqueta.equals("")) {
                funcoes.salvarErros(this, startIntent_all, dadosEtiqueta, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }
        // The input is cleared before the cards are built; cod_we already holds the queried code.
        setFocusWEstoque();
        listaDadosEntrada();
    }

    // Monta lista de produtos do documento de entrada
    private void listaDadosEntrada() {
        JSONObject jsonObj;
        JSONArray items;
        JSONObject itemLido;

        try {
            jsonObj = new JSONObject(dadosEtiqueta);
            items = jsonObj.getJSONArray("data");

            List<List> ListLabelConteudo = new ArrayList<List>();
            // Cleared before refilling so cards from an earlier query are not shown again.
            listaItens.clear();

            String colorCardView = "#FFFFFF";
            String lblConteudo;
            String txtConteudo;
            // Builds one card per "data" entry, in array order, each with seven label and content
            // rows.
            for (int i = 0; i < items.length(); i++) {
                itemLido = items.getJSONObject(i);

                ListLabelConteudo.clear();
                // Índice do item
                lblConteudo = String.valueOf(i);
                // The title row is the array position as text with empty content and color "0";
                // for example, the third entry gets "2", the same integer that gerarEtiqueta
                // passes to getJSONObject.
                txtConteudo="";
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "0"));
                // Produto
                lblConteudo = "Produto:";
                txtConteudo = itemLido.getString("scod_for_prod");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));
                //Descrição do Produto
                lblConteudo = "Descrição:";
                txtConteudo = itemLido.getString("snome_prod");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));
                //Lote e Embalagem
                lblConteudo = "Lote:";
                // Two values share one row; for example, lote "L1" and embalagem "CX" give "L1
                // Embalagem: CX".
                txtConteudo = itemLido.getString("slote_wepd") + " Embalagem: " + itemLido.getString("snome_prodemb");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));
                //Fabricação e Validade
                lblConteudo = "Fabricação:";
                txtConteudo = itemLido.getString("dtfabricacao_wapd") + " Validade: " + itemLido.getString("dtvalidade_wapd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));
                //Serie
                lblConteudo = "Serie:";
                txtConteudo = itemLido.getString("sserie_wapd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));
                //Patrimonio
                lblConteudo = "Patrimonio:";
                txtConteudo = itemLido.getString("spatrimonio_wepd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));
                // getString throws for any missing key, so one incomplete entry sends the whole
                // list into the error dialog.
                listaItens.add(new ItemListViewCard(ListLabelConteudo, false, colorCardView));
            }
        } catch (Exception erro) {
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                setFocusWEstoque();
            });
            mensagem.show();
            return;
        }

        // Reached only after every entry parsed, because the error branch returns first and leaves
        // the ListView with its previous adapter.
        int layoutId = R.layout.layout_cardview;
        AdapterCardView adapterCardView = new AdapterCardView(this, listaItens, layoutId, 1, 2.7f);
        adapterCardView.notifyDataSetChanged();
        listView.setAdapter(adapterCardView);

    }

    // Gera as etiquetas para impressão
    private void gerarEtiqueta() {
        JSONObject jsonObj;
        JSONArray items;
        JSONObject itemLido;

        try {
            jsonObj = new JSONObject(dadosEtiqueta);
            items = jsonObj.getJSONArray("data");
            // item_selecionado indexes "data" directly; a non-numeric title or an index outside
            // the array throws and shows the dialog.
            itemLido = items.getJSONObject(Integer.parseInt(item_selecionado));
            // A fixed range "1" to "2" is sent together with the stored cod_we and the entry's
            // etiqueta_embalagem and cod_prod values.
            String etiqueta_inicial = "1";
            String etiqueta_final = "2";
            String codigo_etiqueta = itemLido.getString("etiqueta_embalagem");
            String cod_prod = itemLido.getString("cod_prod");
            String tipo_etiqueta = "ETIQUETA_EMBALAGEM";
            String etiquetaFormatada = itemLido.getString("etiqueta_formatada");
            // Keeps the text up to and including the first "^XZ", found without regard to case,
            // then drops CRLF pairs; "^XA..^XZ\r\nx" becomes "^XA..^XZ".
            String etiquetaFormatada1 = etiquetaFormatada.substring(0, etiquetaFormatada.toUpperCase().indexOf("^XZ") + 3).replaceAll("\r\n", "");  // Corta após o ^XZ e remove as quebras de linha

            try {
                this.funcoes.imprimir_etiqueta(1, 'Y', etiquetaFormatada1, this, this.startIntent_all,
                        cod_we, etiqueta_inicial, etiqueta_final, codigo_etiqueta, cod_prod, tipo_etiqueta, this.user_Login, this.user_Senha, this.url_BaseConexao);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (Exception erro) {
            // The input is not reset here, and the list stays in place so another card can be
            // tapped for printing.
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                setFocusWEstoque();
            });
            mensagem.show();
        }
    }
}
