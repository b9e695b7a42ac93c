/*
 * Looks up the items of a numbered stock output and prints the label of the item the user picks. A
 * validated code goes to ConexaoREST through start_verificarWEntrada, and the JSON reply is kept
 * as text in dadosEtiqueta. The reply is shown as one card per entry of its 'data' array. A tap on
 * a card parses the same reply again and sends that entry's label text to
 * Funcoes.imprimir_etiqueta. cod_we and dadosEtiqueta carry state from the lookup to the print
 * step, so a tap always uses the most recent reply.
 */
package br.com.ixrodor.coletor.etiquetas;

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

public class ImprimirEtiquetaKanban extends AppCompatActivity {

    private Button btValidar;
    private ListView listView;

    private final Funcoes funcoes = new Funcoes();

    /**
     * Read once from the starting intent and passed on to every REST call, to error saving and to
     * printing.
     */
    private String user_Login, user_Senha, url_BaseConexao;

    /**
     * Set from the field when a lookup starts and kept after the field is cleared, because
     * gerarEtiqueta sends it with the print request.
     */
    private String cod_we;
    private EditText editEtiquetawEstoque;

    /**
     * Raw JSON text of the last lookup; gerarEtiqueta parses it again instead of keeping parsed
     * objects, and the failure path overwrites it with the error text.
     */
    private String dadosEtiqueta = "";
    private List<ItemListViewCard> listaItens;
    /**
     * Title of the tapped card, which gerarEtiqueta parses as a position in the 'data' array.
     */
    private String item_selecionado = "";

    /**
     * Every exit, including the back button, returns result code 0 (the value of RESULT_CANCELED)
     * with the starting intent.
     */
    private void finalizaActivity() {
        setResult(0, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprimir_etiqueta_kanban);
        setTitle("Embalagem");

        // The three extras must be present: toString on a missing extra throws, and the activity
        // fails to open.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();

        editEtiquetawEstoque = findViewById(R.id.editEtiquetawEstoque);
        editEtiquetawEstoque.setHint("Código da wSaida");
        editEtiquetawEstoque.setInputType(InputType.TYPE_CLASS_NUMBER);

        btValidar = findViewById(R.id.btValidar);

        listaItens = new ArrayList<>();
        listView = findViewById(R.id.listaDocumentos);

        eventos();
        setFocusWEstoque();

    }

    private void eventos() {

        btValidar.setOnClickListener(v -> verificarWSaida());

        listView.setOnItemClickListener((adapterView, view, itemIndex, l) -> {
            Object itemObject = adapterView.getAdapter().getItem(itemIndex);
            ItemListViewCard itemListViewCard = (ItemListViewCard) itemObject;
            item_selecionado = itemListViewCard.getLblTitulo();
            gerarEtiqueta();
        });

    }

    /**
     * Resets the form for the next scan; it runs after each lookup, successful or not, so the
     * field is already empty while results are on screen.
     */
    private void setFocusWEstoque() {

        btValidar.setVisibility(View.VISIBLE);
        editEtiquetawEstoque.setText("");
        editEtiquetawEstoque.setFocusable(true);
        editEtiquetawEstoque.requestFocus();

    }

    private void verificarWSaida() {

        // RemovePosAmb's output is written back before the empty check, so input it reduces to
        // blanks is treated as empty.
        editEtiquetawEstoque.setText(funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString()));

        if (editEtiquetawEstoque.getText().toString().trim().equals("")) {
            setFocusWEstoque();
            return;
        }

        cod_we = editEtiquetawEstoque.getText().toString();

        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_we", cod_we));

        Intent intent = new Intent(ImprimirEtiquetaKanban.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/dados_impressao_etq_emb_por_wsaida.json");
        // ArrayList.toString gives the bracketed, comma-separated form, which here holds one
        // element.
        intent.putExtra("parametros", strParametro.toString());
        start_verificarWEntrada.launch(intent);

    }

    /**
     * Launcher whose result is ignored; salvarErros and imprimir_etiqueta receive it to start
     * their own activities. It is a field initializer because launchers must be registered before
     * the activity starts.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

            });

    ActivityResultLauncher<Intent> start_verificarWEntrada = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoVerificarWSaida(result.getResultCode(), result.getData()));

    private void retornoVerificarWSaida(int resultCode, Intent data) {

        // analisaRetorno gives an empty string on failure; getErroTruncado then supplies any error
        // text, which salvarErros saves only when it is not empty.
        dadosEtiqueta = funcoes.analisaRetorno(this, resultCode, data);

        if (dadosEtiqueta.equals("")) {

            setFocusWEstoque();

            dadosEtiqueta = funcoes.getErroTruncado();
            if (!dadosEtiqueta.equals("")) {
                funcoes.salvarErros(this, startIntent_all, dadosEtiqueta, user_Login, user_Senha, url_BaseConexao);
            }

            return;
        }

        setFocusWEstoque();
        listaDadosEntrada();
    }

    private void listaDadosEntrada() {

        try {

            int listaDadosEntrada;
            JSONObject jsonObj = new JSONObject(dadosEtiqueta);
            JSONArray items = jsonObj.getJSONArray("data");

            List<List> ListLabelConteudo = new ArrayList<>();
            listaItens.clear();
            String colorCardView = "#FFFFFF";

            // Each card's first row uses the entry's position as its label, for example '0' for
            // the first entry, which matches the position gerarEtiqueta expects as the tapped
            // card's title.
            for (listaDadosEntrada = 0; listaDadosEntrada < items.length(); listaDadosEntrada++) {

                JSONObject itemLido = items.getJSONObject(listaDadosEntrada);

                ListLabelConteudo.clear();

                String lblConteudo, txtConteudo;

                lblConteudo = String.valueOf(listaDadosEntrada);
                txtConteudo = "";

                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "0"));
                lblConteudo = "Produto:";
                txtConteudo = itemLido.getString("scod_for_prod");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));

                lblConteudo = "Descrição:";
                txtConteudo = itemLido.getString("snome_prod");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));

                lblConteudo = "Lote:";
                // Two fields are joined into one row; for example, lot 'A1' and package 'CX' give
                // 'A1 Embalagem: CX'.
                txtConteudo = itemLido.getString("slote_wepd") + " Embalagem: " + itemLido.getString("snome_prodemb");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));

                lblConteudo = "Fabricação:";
                txtConteudo = itemLido.getString("dtfabricacao_wapd") + " Validade: " + itemLido.getString("dtvalidade_wapd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));

                lblConteudo = "Serie:";
                txtConteudo = itemLido.getString("sserie_wapd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));

                lblConteudo = "Patrimonio:";
                txtConteudo = itemLido.getString("spatrimonio_wepd");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));

                listaItens.add(new ItemListViewCard(ListLabelConteudo, false, colorCardView));
            }
        } catch (Exception erro) {

            // A missing key or malformed JSON lands here and returns before the adapter is set.
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", dialog1 -> {
                dialog1.dismiss();
                setFocusWEstoque();
            });

            mensagem.show();
            return;
        }

        int layoutId = R.layout.layout_cardview;
        // A 'data' array with no entries leaves listaItens empty and shows an empty list.
        AdapterCardView adapterCardView = new AdapterCardView(this, listaItens, layoutId,1, 2.7f);

        adapterCardView.notifyDataSetChanged();
        listView.setAdapter(adapterCardView);

    }

    private void gerarEtiqueta() {

        try {

            JSONObject jsonObj = new JSONObject(dadosEtiqueta);
            JSONArray items = jsonObj.getJSONArray("data");
            // Integer.parseInt fails on a non-numeric title, and getJSONObject fails on an
            // out-of-range index; both reach the outer catch and its dialog.
            JSONObject itemLido = items.getJSONObject(Integer.parseInt(item_selecionado));

            String etiqueta_inicial, etiqueta_final, codigo_etiqueta, cod_prod, tipo_etiqueta, etiquetaFormatada;

            etiqueta_inicial = "1";
            etiqueta_final = "2";
            codigo_etiqueta = itemLido.getString("etiqueta_embalagem");
            cod_prod = itemLido.getString("cod_prod");
            tipo_etiqueta = "ETIQUETA_KANBAN";
            etiquetaFormatada = itemLido.getString("etiqueta_formatada");
            // Keeps the text up to and including the first '^XZ', found regardless of case, then
            // removes CRLF pairs; for example 'A^XZ\r\nB' becomes 'A^XZ'.
            etiquetaFormatada = etiquetaFormatada.substring(0,
                    etiquetaFormatada.toUpperCase().indexOf("^XZ") + 3).replaceAll("\r\n", "");

            try {
                funcoes.imprimir_etiqueta(1, 'Y', etiquetaFormatada, this, startIntent_all, cod_we, etiqueta_inicial, etiqueta_final, codigo_etiqueta, cod_prod, tipo_etiqueta, user_Login, user_Senha, url_BaseConexao);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (Exception erro) {

            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", dialog1 -> {
                dialog1.dismiss();
                setFocusWEstoque();
            });

            mensagem.show();
        }

    }

}
