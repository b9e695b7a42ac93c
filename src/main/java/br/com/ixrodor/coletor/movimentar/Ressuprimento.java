/*
 * Lists free replenishment orders for a warehouse unit and opens the chosen one in
 * Ressuprimento01, making every server call through the ConexaoREST screen. If the "pendencia"
 * extra is non-empty, it opens that order's cod_wmc at once; otherwise UnidadeArmazem first
 * supplies the unit code, which is kept in cod_wms. One text field serves as both order id and
 * position filter: empty plus Validar lists everything, text plus Validar opens that order, and
 * Filtrar or an accepted position scan lists only orders for that position. When the child screen
 * returns, code 1 reloads the list and 99 reopens the same order.
 */
package br.com.ixrodor.coletor.movimentar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import br.com.ixrodor.coletor.funcoes.UnidadeArmazem;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ressuprimento extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private EditText editEtiquetawEstoque;
    private Button btValidar;
    private ListView listView;
    private Button btFiltrar;
    private DroidDialog.Builder mensagem;
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String sSistemaColetor;
    private List<ItemListViewCard> listaItens;
    /**
     * Raw JSON of the last successful listing, which preencherListView parses into cards.
     */
    private String Ressuprimentos = "";
    /**
     * Set only by filtrarMovimentacoes for the next listing request. It is reset after each list
     * is filled and by an empty Validar, so a later Validar lists without the filter.
     */
    private boolean filtrar = false;
    /**
     * Warehouse unit sent with every listing. It stays "" when the screen starts from a pendencia,
     * because UnidadeArmazem is then skipped.
     */
    private String cod_wms = "";
    /**
     * Caller data: when non-empty, its cod_wmc opens an order directly, and the value is also
     * forwarded to Ressuprimento01.
     */
    private String pendencia;
    /**
     * Order id last sent to the server. consultaRessuprimento rewrites it from the text field, and
     * it is forwarded to Ressuprimento01.
     */
    private String cod_wmc;
    private String temImpressora;

    /**
     * Back returns result code 1 along with the original intent.
     */
    public void onBackPressed() {
        finalizaActivity(1);
    }

    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ressuprimento);
        setTitle("Ressuprimento");

        // All six extras must be present, or getSerializableExtra returns null and toString()
        // throws during onCreate.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra(("sConexao")).toString();
        sSistemaColetor = getIntent().getSerializableExtra(("sSistemaColetor")).toString();
        pendencia = getIntent().getSerializableExtra(("pendencia")).toString();
        temImpressora = getIntent().getSerializableExtra(("temImpressora")).toString();

        listView = findViewById(R.id.detalhe);
        editEtiquetawEstoque = findViewById(R.id.editEtiquetawEstoque);
        editEtiquetawEstoque.setHint("Ressuprimento");
        btValidar = findViewById(R.id.btValidar);
        btFiltrar = (Button) findViewById(R.id.btFiltrar);

        listaItens = new ArrayList<ItemListViewCard>();

        // Listeners are attached before the field is filled from pendencia, so that setText
        // already passes through the text watcher.
        eventos();
        if (!pendencia.equals("")) {
            // consultaRessuprimento reads the id back from the text field, so the field has to be
            // filled before the call.
            editEtiquetawEstoque.setText(funcoes.getValorFromData(pendencia, "cod_wmc"));
            cod_wmc = funcoes.getValorFromData(pendencia, "cod_wmc");
            consultaRessuprimento();
        } else {
            // Without a pending order, listing waits for the unit chosen in UnidadeArmazem; see
            // retornoBuscarUnidadeArmazem.
            buscarUnidadeArmazem();
        }
    }

    private void eventos() {
        btValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listarMovimentacoes();
            }
        });

        btFiltrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                filtrarMovimentacoes();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long id) {
                // Tapping a card copies its title into the field and runs the Validar path, which
                // opens an order because the field is now non-empty.
                Object itemObject = adapterView.getAdapter().getItem(itemIndex);
                ItemListViewCard itemListViewCard = (ItemListViewCard) itemObject;
                editEtiquetawEstoque.setText(itemListViewCard.getLblTitulo());
                btValidar.performClick();
            }
        });


        editEtiquetawEstoque.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering starts only for text that funcoes accepts both as a barcode and as a
                // position; any other text waits for a button.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    if (funcoes.VerificaPosicao(s.toString())) {
                        filtrarMovimentacoes();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void listarMovimentacoes() {
        // Text made only of whitespace counts as empty and lists every free order without the
        // position filter.
        if (editEtiquetawEstoque.getText().toString().trim().equals("")) {
            filtrar = false;
            listarRessuprimentosLivres();
        } else {
            consultaRessuprimento();
        }
    }

    private void listarRessuprimentosLivres() {
        // Old cards are cleared and an empty adapter is shown before the request, so stale rows
        // are not visible while the server answers.
        listaItens.clear();
        listView.setAdapter(funcoes.GeraListView(this, listaItens, 4));

        List<String> strParametro = new ArrayList<>();
        // With the filter on, the position is sent upper-cased as sshow_wmse; without it, an empty
        // value is sent.
        if (filtrar) {
            strParametro.add(funcoes.getParametroToString("sshow_wmse", editEtiquetawEstoque.getText().toString().toUpperCase()));
        } else {
            strParametro.add(funcoes.getParametroToString("sshow_wmse", ""));
        }
        strParametro.add(funcoes.getParametroToString("cod_wms", cod_wms));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("parametros", strParametro.toString());
        intent.putExtra("metodo", "coletors/listar_ressuprimentos_livres.json");
        start_listarRessuprimentosLivres.launch(intent);
    }

    ActivityResultLauncher<Intent> start_listarRessuprimentosLivres = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornolistarRessuprimentosLivres(result.getResultCode(), result.getData());
            });

    private void retornolistarRessuprimentosLivres(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(Ressuprimento.this, resultCode, data);
        // An empty answer leaves the already cleared list empty. A truncated error, if present,
        // goes to funcoes.salvarErros together with startIntent_all, whose callback finishes this
        // screen if it returns.
        if (retorno.equals("")) {
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(Ressuprimento.this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            Ressuprimentos = retorno;
            preencherListView();
        }
    }

    private void preencherListView() {
        listaItens.clear();
        // An empty Ressuprimentos leaves the list empty, but the code below still resets the
        // filter, clears the field and installs the adapter.
        if (!Ressuprimentos.equals("")) {
            try {
                // The answer is an object with a "data" array. Each element becomes one card whose
                // first entry has cod_wmc as its label, followed by coloured ID, client, origin
                // and destination lines.
                JSONArray items = new JSONObject(Ressuprimentos).getJSONArray("data");

                List<List> ListLabelConteudo = new ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemLido = items.getJSONObject(i);
                    ListLabelConteudo.clear();
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(itemLido.getString("cod_wmc"), "", "0"));

                    ListLabelConteudo.add(funcoes.getListLabelConteudo("ID:", itemLido.getString("cod_wmc"), "#FF0000"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo("Cliente:", itemLido.getString("snome_wcli"), "#0000FF"));
                    // Origin and destination each join the unit name and the position with " - ",
                    // so a name "A" and position "01-02" give "A - 01-02".
                    ListLabelConteudo.add(funcoes.getListLabelConteudo("Origem:", itemLido.getString("snome_wms") + " - " + itemLido.getString("sshow_wmse"), "#339900"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo("Destino:", itemLido.getString("snome_wms_DESTINO") + " - " + itemLido.getString("sshow_wmse_DESTINO"), "#0000FF"));

                    listaItens.add(new ItemListViewCard(ListLabelConteudo, false, "#FFFFFF"));
                }
            } catch (Exception erro) {
                mensagem = funcoes.mensagem(Ressuprimento.this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
                mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss());
                mensagem.show();
            }
        }
        filtrar = false;
        // Clearing the field means a following Validar lists all orders again instead of opening
        // one.
        editEtiquetawEstoque.setText("");

        int layoutId = R.layout.layout_cardview;
        AdapterCardView adapterCardView = new AdapterCardView(this, listaItens, layoutId, 1, 3f);
        adapterCardView.notifyDataSetChanged();
        listView.setAdapter(adapterCardView);
    }

    private void consultaRessuprimento() {
        List<String> strParametro = new ArrayList<>();
        // The id always comes from the current field text rather than from the cod_wmc field, so
        // callers must fill the field first.
        cod_wmc = editEtiquetawEstoque.getText().toString();
        strParametro.add(funcoes.getParametroToString("cod_wmc", cod_wmc));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("parametros", strParametro.toString());
        intent.putExtra("metodo", "coletors/movimentacao_ressuprimento.json");
        start_consultaRessuprimento.launch(intent);

    }

    ActivityResultLauncher<Intent> start_consultaRessuprimento = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoConsultaRessuprimento(result.getResultCode(), result.getData());
            });

    private void retornoConsultaRessuprimento(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(Ressuprimento.this, resultCode, data);
        if (retorno.equals("")) {
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(Ressuprimento.this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            abrirRessuprimento(retorno);
        }
    }

    private void abrirRessuprimento(String retorno) {
        // bpicking_caixa from the answer is forwarded under the different key "bvarejo_picking".
        // It travels with the full answer, the order id, the caller's pendencia and the printer
        // flag.
        String bVarejo_picking = funcoes.getValorFromData(retorno, "bpicking_caixa");
        Intent intent = new Intent(this, Ressuprimento01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("retorno", retorno);
        intent.putExtra("cod_wmc", cod_wmc);

        intent.putExtra("pendencia", pendencia);
        intent.putExtra("temImpressora", temImpressora);
        intent.putExtra("bvarejo_picking", bVarejo_picking);

        start_abrirRessuprimento.launch(intent);
    }

    ActivityResultLauncher<Intent> start_abrirRessuprimento = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoAbrirRessuprimento(result.getResultCode());
            });

    private void retornoAbrirRessuprimento(int resultCode) {
        // Code 1 clears the field and reloads the unfiltered list through the empty-field branch
        // of listarMovimentacoes. Code 99 queries again the order still shown in the field, for
        // example one opened by tapping its card. Any other code leaves the screen as it is.
        if (resultCode == 1) {
            editEtiquetawEstoque.setText("");
            editEtiquetawEstoque.requestFocus();
            listarMovimentacoes();
        }
        if(resultCode==99){
            consultaRessuprimento();
        }
    }

    private void filtrarMovimentacoes() {
        // RemovePosAmb and trim are applied to the field itself, so the cleaned value is the one
        // upper-cased and sent. Each setText here re-enters the text watcher.
        editEtiquetawEstoque.setText((funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString())));
        editEtiquetawEstoque.setText(editEtiquetawEstoque.getText().toString().trim());
        // An empty result shows a warning and sends nothing; its Ok button only clears and
        // refocuses the field.
        if (editEtiquetawEstoque.getText().toString().trim().equals("")) {
            mensagem = funcoes.mensagem(Ressuprimento.this, 3, "Atenção", "Selecione uma POSIÇÃO para filtragem! ");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    editEtiquetawEstoque.setText("");
                    editEtiquetawEstoque.requestFocus();
                }
            });
            mensagem.show();
        } else {
            filtrar = true;
            listarRessuprimentosLivres();
        }
    }

    private void buscarUnidadeArmazem() {
        Intent intent = new Intent(this, UnidadeArmazem.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        start_buscarUnidadeArmazem.launch(intent);
    }

    ActivityResultLauncher<Intent> start_buscarUnidadeArmazem = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoBuscarUnidadeArmazem(result.getResultCode());
            });

    private void retornoBuscarUnidadeArmazem(int result) {
        // Cancelling the unit choice closes this screen too, passing RESULT_CANCELED (0) back to
        // the caller.
        if (result == RESULT_CANCELED) {
            finalizaActivity(result);
        } else {
            // Any other result reads the chosen unit from funcoes.getCodArmazem() and loads the
            // list for it.
            cod_wms = funcoes.getCodArmazem();
            listarRessuprimentosLivres();
        }
    }

    // ActivityResult generico
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Whatever screen was launched through this generic launcher, its result code is
                // passed straight back as this screen finishes.
                finalizaActivity(result.getResultCode());
            });

}
