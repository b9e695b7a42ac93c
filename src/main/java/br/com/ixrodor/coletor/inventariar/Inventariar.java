/*
 * Lists open inventory or audit documents from the server and sends a chosen code to the
 * inventario_inventariar method, then opens Inventariar01 with that reply. All server calls go
 * through ConexaoREST. listaDocumentosPendentes fills the card list, and tapping a card or
 * pressing the button runs ValidarInventario. The reply is kept in the shared retorno field and
 * forwarded to Inventariar01. When Inventariar01 returns 2, the same code is validated again with
 * the seq_pos from the last reply; any other code reloads the list. nSequenciaPosicao carries that
 * seq_pos between rounds and is cleared whenever the field is reset.
 */
package br.com.ixrodor.coletor.inventariar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Inventariar extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    private String user_Login, user_Senha;
    private String url_BaseConexao;
    private EditText editEtiquetawEstoque;
    private Button btValidar;
    private String sSistemaColetor;
    private ListView listView;
    private List<ItemListViewCard> listaItens;
    private com.droidbyme.dialoglib.DroidDialog.Builder mensagem;

    /**
     * This is the only place the activity finishes, and it always reports result 1 with the
     * launching intent as data, even on back press.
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
        setContentView(R.layout.layout_validar);
        this.setTitle("Auditoria/Inventário");

        // All four extras must be present, since toString() on a missing one throws.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

        editEtiquetawEstoque = (EditText) findViewById(R.id.editEtiquetawEstoque);
        listView = (ListView) findViewById(R.id.listaDocumentos);

        listaItens = new ArrayList<>();
        editEtiquetawEstoque.setHint("Código do Inventário/Auditoria");
        editEtiquetawEstoque = (EditText) findViewById(R.id.editEtiquetawEstoque);
        btValidar = ((Button) findViewById(R.id.btValidar));

        eventos();

        // This must run before any validation: it sets nSequenciaPosicao to an empty string, which
        // ValidarInventario compares with equals.
        setEditWEstoque();

        listaDocumentosPendentes();
    }

    private void eventos() {
        btValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidarInventario();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long l) {
                // The tapped card's title is copied into the code field and the button is clicked,
                // so a tap and a typed code take the same path.
                Object itemObject = adapterView.getAdapter().getItem(itemIndex); // This is the clicked cell.
                ItemListViewCard itemListViewCard = (ItemListViewCard) itemObject;
                editEtiquetawEstoque.setText(itemListViewCard.getLblTitulo());
                btValidar.performClick();
            }
        });
    }

    private void setEditWEstoque() {
        // The code and the pending seq_pos are cleared together, so the next validation starts a
        // new round for whatever code is entered.
        editEtiquetawEstoque.setText("");
        editEtiquetawEstoque.setFocusable(true);
        editEtiquetawEstoque.requestFocus();
        btValidar.setVisibility(View.VISIBLE);
        nSequenciaPosicao = "";
    }

    private void listaDocumentosPendentes() {
        // Reloading the list always resets the field first, which also drops any seq_pos from an
        // earlier round.
        setEditWEstoque();
        Intent it = new Intent(Inventariar.this, ConexaoREST.class);
        it.putExtra("sLogin", user_Login);
        it.putExtra("sSenha", user_Senha);
        it.putExtra("sConexao", url_BaseConexao);
        it.putExtra("metodo", "coletors/listar_inventarios_livres.json");
        // Listing pending documents takes no parameters, so an empty list is sent.
        it.putExtra("parametros", new ArrayList());
        start_ListaDocumentosPendentes.launch(it);
    }

    /**
     * Launchers are field initializers so they are registered before the activity starts; this one
     * ignores its result and only serves salvarErros.
     */
    ActivityResultLauncher<Intent> startIntent_all =registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result)
            -> {  });
    ActivityResultLauncher<Intent> start_ListaDocumentosPendentes =registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),(result)
            -> retornoListaDocumentosPendentes(result.getResultCode(), result.getData()));
    private String retorno;
    private void retornoListaDocumentosPendentes(int resultCode, Intent data) {
        // The reply stays in the shared retorno field because preencheListView reads it from there
        // instead of taking a parameter.
        retorno = funcoes.analisaRetorno(Inventariar.this, resultCode, data);
        if(retorno.equals("")){
            setEditWEstoque();
            // On failure retorno is reused to hold the truncated error text, if any, for
            // salvarErros, and the card list is left as it was.
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals(""))
                funcoes.salvarErros(Inventariar.this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            return;
        }

        preencheListView();
    }

    private void preencheListView(){
        try{
            // If this first parse fails, listaItens is not cleared, and the cards shown before are
            // set on the new adapter again below.
            JSONArray items = new JSONObject(retorno).getJSONArray("data");

            listaItens.clear();
            List<List> ListLabelConteudo = new ArrayList<>();
            for (int i = 0; i < items.length(); i++){
                JSONObject itemLido = items.getJSONObject(i);

                ListLabelConteudo.clear();

                // The first entry holds the bare cod_wi with empty text and the color "0"; the
                // click handler reads getLblTitulo() back into the code field.
                String lblConteudo = itemLido.getString("cod_wi");
                String txtConteudo = "";
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "0"));

                // The other entries pair a caption with a value and a text color, for example
                // "Inventário:" in red followed by the same code.
                lblConteudo = "Inventário:";
                txtConteudo = itemLido.getString("cod_wi");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#FF0000"));

                lblConteudo = "Cliente:";
                txtConteudo = itemLido.getString("snome_wcli");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));

                lblConteudo = "Armazém:";
                txtConteudo = itemLido.getString("snome_wms");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#339900"));

                listaItens.add(new ItemListViewCard(ListLabelConteudo, false, "#FFFFFF"));
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", droidDialog -> {
                droidDialog.dismiss();
            });
            mensagem.show();
        }
        // The value passed here is a layout resource id, not a measured size.
        int tamanhoTela = R.layout.layout_cardview;

        AdapterCardView adapterCardView = new AdapterCardView(Inventariar.this, listaItens, tamanhoTela,1, 2f);
        adapterCardView.notifyDataSetChanged();

        listView.setAdapter(adapterCardView);
    }

    private void ValidarInventario() {
        // RemovePosAmb rewrites the typed code before it is checked and sent, and the rewritten
        // text stays in the field for acionaIndicarPosicao.
        editEtiquetawEstoque.setText(funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString()));

        // A blank code only refreshes the pending list, which also clears seq_pos.
        if (editEtiquetawEstoque.getText().toString().trim().equals("")){
            listaDocumentosPendentes();
            return;
        }

        List<String> strParametro = new ArrayList<>();
        // The first round sends only cod_wi; after Inventariar01 returns 2 the list also carries
        // seq_pos, so its toString() text has two entries.
        strParametro.add(funcoes.getParametroToString("cod_wi", editEtiquetawEstoque.getText().toString()));
        //Controla se já foi processado o primeiro recebido e está recebendo a seleção da posição
        if (!nSequenciaPosicao.equals(""))
            strParametro.add(funcoes.getParametroToString("seq_pos", nSequenciaPosicao));

        Intent it = new Intent(Inventariar.this, ConexaoREST.class);
        it.putExtra("sLogin", user_Login);
        it.putExtra("sSenha", user_Senha);
        it.putExtra("sConexao", url_BaseConexao);
        it.putExtra("metodo", "coletors/inventario_inventariar.json");
        it.putExtra("parametros", strParametro.toString());
        start_ValidarInventario.launch(it);
    }
    ActivityResultLauncher<Intent> start_ValidarInventario =registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result)
            -> retornoValidarInventario(result.getResultCode(), result.getData()));
    private void retornoValidarInventario(int resultCode, Intent data) {
        // The reply is kept in retorno so acionaIndicarPosicao can forward it whole to
        // Inventariar01.
        retorno = funcoes.analisaRetorno(Inventariar.this, resultCode, data);
        if(retorno.equals("")){
            setEditWEstoque();
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals(""))
                funcoes.salvarErros(Inventariar.this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            return;
        }

        // The seq_pos from this reply is kept for the next round and is sent only if Inventariar01
        // comes back with 2 before the field is reset.
        nSequenciaPosicao = funcoes.getValorFromData(retorno, "seq_pos");
        acionaIndicarPosicao();
    }

    private String nSequenciaPosicao;
    private void acionaIndicarPosicao(){
            Intent it = new Intent(Inventariar.this, Inventariar01.class);
            it.putExtra("sLogin", user_Login);
            it.putExtra("sSenha", user_Senha);
            it.putExtra("sConexao", url_BaseConexao);
            it.putExtra("sSistemaColetor", sSistemaColetor);
            it.putExtra("retorno", retorno);
            // The picking extra carries the inventory code as it stands in the field after
            // RemovePosAmb.
            it.putExtra("picking", editEtiquetawEstoque.getText().toString());
            start_AcionaIndicarPosicao.launch(it);
    }

    /**
     * A skipped position (code 2) asks again with seq_pos for the next one; any other code
     * reloads the list and resets the field.
     */
    ActivityResultLauncher<Intent> start_AcionaIndicarPosicao =registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result)
            -> retornoacionaIndicarPosicao(result.getResultCode()));
    private void retornoacionaIndicarPosicao(int resultCode) {
        if (resultCode == 2) {
            // The field still holds the code and nSequenciaPosicao the last seq_pos, so the repeat
            // request names the same inventory together with that seq_pos.
            ValidarInventario();
            return;
        }
        // Reloading already resets the field; the setEditWEstoque call that follows repeats that
        // reset after the request has been launched.
        listaDocumentosPendentes();
        setEditWEstoque();
    }
}
