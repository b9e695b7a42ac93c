/*
 * Shows the details of one checked entry line as a list of colored label/value rows, built from a
 * JSON string that the caller has already fetched and passed in. onCreate reads the login,
 * connection and JSON extras, then preencheListView turns every object of the "data" array into
 * rows. The action bar offers edit and delete, each behind a confirmation dialog. Edit only
 * finishes with result 3 and the line code. Delete sends the code to ConexaoREST and, when that
 * answers with content, finishes with result 2, while back finishes with result 1.
 */
package br.com.ixrodor.coletor.conferir;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

public class EntradaConferidaDetalhe extends AppCompatActivity {

    // instancia classes
    private final Funcoes funcoes = new Funcoes();
    /**
     * Shared by every dialog method; each one replaces it with a new builder before showing it.
     */
    private DroidDialog.Builder mensagem;

    // valores recebidos do login
    private String user_Login;
    /**
     * Kept only to forward to ConexaoREST and to error saving, together with the login and the
     * base URL.
     */
    private String user_Senha;

    // Valores recebidos da Activity
    private String url_BaseConexao;

    /**
     * JSON text handed over by the caller; it must hold a "data" array for any row to appear.
     */
    private String retorno;
    /**
     * Code of the line shown here; it is returned on edit and sent as the only parameter on
     * delete.
     */
    private String cod_wepdc;

    //Componentes da Activity
    private ListView listView;

    // Variaveis locais
    private  List<ItemListView> listaItens;

    // Retornos
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {});
    /**
     * Only this launcher reacts to its result; startIntent_all ignores whatever comes back.
     */
    ActivityResultLauncher<Intent> start_ExcluirEntrada = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoExcluirEntrada(result.getResultCode(), result.getData()));


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_acao, menu);
        // mutate() gives each icon its own drawable state, so the tint does not spread to other
        // users of the same resource. Edit is tinted opaque green and delete opaque red, written
        // as ARGB.
        Drawable drawable = menu.findItem(R.id.menu_editar).getIcon();
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(0xFF00FF00, PorterDuff.Mode.SRC_ATOP);
        }
        drawable = menu.findItem(R.id.menu_excluir).getIcon();
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both ids are compared independently and super is still called afterwards, so other items
        // keep their default handling.
        int id = item.getItemId();
        if (id == R.id.menu_editar) {
            PerguntaEditarEntrada();
        }
        if (id == R.id.menu_excluir) {
            PerguntaExcluirEntrada();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);

        // titulo tela
        setTitle("Detalhe de Produto");

        // resgata valores das activity
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        retorno = getIntent().getSerializableExtra("retorno").toString();
        cod_wepdc = getIntent().getSerializableExtra("cod_wepdc").toString();

        // recebe componentes da activity
        listView = findViewById(R.id.detalhe);
        //Inicializa as variáveis locais
        listaItens = new ArrayList<>();

        // apresenta registros.
        preencheListView();

    }

/**
 * Each object of "data" yields fifteen rows in a fixed order, one label/value pair per row, so two
 * objects produce thirty rows. The same pair list is cleared and refilled before each row.
 * Composite fields join two keys with a hyphen, so a code 12 and a name "CX" give "12-CX".
 * getString throws when a key is missing, which jumps to the dialog. Rows added before that
 * failure stay in the list.
 */
private void preencheListView() {
    try {
        JSONObject response = new JSONObject(retorno);
        JSONArray items = response.getJSONArray("data");

        JSONObject itemLido;
            List<List> ListLabelConteudo = new ArrayList<>();

        for (int i = 0; i < items.length(); i++) {
            itemLido = items.getJSONObject(i);
            ListLabelConteudo.clear();

            ListLabelConteudo.add(funcoes.getListLabelConteudo("Palete:",itemLido.getString("cod_wpal"), "#339900"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Código:",itemLido.getString("scod_for_prod"), "#0000FF"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Nome:",itemLido.getString("snome_prod"), "#FF0000"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Unid. Medida:",itemLido.getString("snome_um"), "#ff4500"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Quantidade:",itemLido.getString("dquant_wepd"), "#339900"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Embalagem:",itemLido.getString("cod_prodemb_ORIGINAL") + "-" +itemLido.getString("snome_prodemb"), "#0000FF"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Emb. Sec:",itemLido.getString("demb_sec"), "#FF0000"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Preço:",itemLido.getString("dentrada_wappd"), "#ff4500"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Lote:",itemLido.getString("slote_wepd"), "#339900"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Série:",itemLido.getString("sserie_wapd"), "#0000FF"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Fabricante:",itemLido.getString("cod_prodfab") + "-" +itemLido.getString("snome_prodfab"), "#FF0000"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Dt Fabricação:",itemLido.getString("dtfabricacao_wapd"), "#ff4500"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Dt Validade:",itemLido.getString("dtvalidade_wapd"), "#339900"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Marca:",itemLido.getString("spatrimonio_wepd"), "#0000FF"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

            ListLabelConteudo.clear();
            ListLabelConteudo.add(funcoes.getListLabelConteudo("Descrição:",itemLido.getString("sdescshort_prod"), "#339900"));
            listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

        }
    } catch (Exception erro) {
        mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
        mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
        mensagem.show();
    }

    //preenche o listview com os dados
    listView.setAdapter(funcoes.GeraListView(this, listaItens, 1));

} // preencheListView

    // Exibe mensagem de confirmação
    private void PerguntaEditarEntrada() {
        // Only "Sim" proceeds; "Não" just closes the dialog and leaves the screen as it is.
        mensagem = funcoes.mensagem(this, 2, "Por favor... Confirme!", "Desaja EDITAR a conferência ?");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            editarEntrada();
        });
        mensagem.negativeButton("Não", dialog -> dialog.dismiss());
        mensagem.show();
    }
    // Exibe mensagem de confirmação
    private void PerguntaExcluirEntrada() {
        mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!", "Desaja EXCLUIR o lançamento ?");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            excluirEntrada();
        });
        mensagem.negativeButton("Não", dialog -> dialog.dismiss());
        mensagem.show();
    }

    /**
     * No server call here: the caller receives result 3 with cod_wepdc and performs the edit
     * lookup itself.
     */
    private void editarEntrada() {
        Intent i = new Intent();
        i.putExtra("cod_wepdc",cod_wepdc);
        setResult(3, i);
        finish();
    }

    /**
     * The parameter list is sent under "parametros" as its toString text, which is a bracketed,
     * comma-separated form. The endpoint name goes in "metodo" for ConexaoREST to call.
     */
    private void excluirEntrada() {
        // Prepara os parâmetros;
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_wepdc", cod_wepdc));

        // Prepara parametros para a proxima activity
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/confent_excluir_conferencia.json");
        intent.putExtra("parametros", strParametro.toString());

        // envia mengem para outra activity
        start_ExcluirEntrada.launch(intent);
    }

    //region REGIONS - Ativa os botoes "voltar" tanto da action bar como do aparelho.
    @Override
    public void onBackPressed() {
        // Result 1 tells the listing nothing changed; its handler acts only on 2 and 3.
        finalizaActivity(1);
    }

    /**
     * Returns the intent this screen was started with as result data, so the caller gets back its
     * own extras.
     */
    private void finalizaActivity (int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }
    //endregion

    private void retornoExcluirEntrada (int resultCode, Intent data) {
        // An empty string from analisaRetorno means no usable answer: a pending truncated error,
        // if any, is passed to salvarErros and the screen stays open. Any other answer finishes
        // with result 2, which makes the listing query its lines again.
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            String retorno2 = funcoes.getErroTruncado();
            if (!retorno2.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno2, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            finalizaActivity(2);
        }
    }
}
