/*
 * Lists the checked lines of one entry as cards and opens the detail screen for a tapped card.
 * onCreate reads the login, connection and entry code, registers the click handler and queries the
 * server through ConexaoREST. The answer is parsed into cards, or the screen closes when the query
 * fails or returns no lines. A tap queries that line's details and passes the JSON to
 * EntradaConferidaDetalhe, whose result drives the next step. Result 2 reloads the list, and
 * result 3 stores the line code and repeats the query through the edit launcher, whose answer with
 * result 1 goes to this screen's caller as result 2.
 */
package br.com.ixrodor.coletor.conferir;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntradaConferidaListagem extends AppCompatActivity {

    // instancia classes
    private final Funcoes funcoes = new Funcoes();

    // valores recebidos do login
    private String user_Login;
    /**
     * Kept only to forward with each ConexaoREST request and to error saving.
     */
    private String user_Senha;

    // Valores recebidos da Activity
    private String url_BaseConexao;
    /**
     * Entry code from the caller; it is the only parameter of the listing query.
     */
    private String codWE;
    /**
     * Line code of the last tapped card, read from the card title; sent to the detail query and on
     * to the detail screen.
     */
    private String cod_wepdc;

    // Componentes da Activity
    private ListView listView;

    //Objetos
    private List<ItemListViewCard> listaItens;

    // Variaveis locais
    private String sCod_wepdc;

    // Retornos
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {});

    /**
     * Each request launcher has its own result handler, so the same ConexaoREST screen serves the
     * listing, detail and edit queries with different follow-ups.
     */
    ActivityResultLauncher<Intent> start_ConsultaLancamentos = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoConsultaLancamentos(result.getResultCode(), result.getData()));

    ActivityResultLauncher<Intent> start_ConsultaDetalheProduto = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoConsultaDetalheProduto(result.getResultCode(), result.getData()));

    ActivityResultLauncher<Intent> start_ExibeDetalhesProduto = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoExibeDetalhesProduto(result.getResultCode(), result.getData()));

    ActivityResultLauncher<Intent> start_EditarProduto = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoEditarProduto(result.getResultCode(), result.getData()));

    //region REGIONS - Ativa os botoes "voltar" tanto da action bar como do aparelho.
    private void finalizaActivity (int codigoRetorno) {
        // Returns the starting intent as result data; this screen uses 0 for a failed or empty
        // listing and 1 for back.
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity(1);
    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);

        // titulo tela
        setTitle("Produtos Registrados");

        // resgata valores das activity
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        codWE = getIntent().getSerializableExtra("cod_we").toString();

        // recebe componentes da activity
        listView = findViewById(R.id.detalhe);
        //Inicializa as variáveis locais
        listaItens = new ArrayList<>();

        // Both codes start empty, so the first tap always leads to the detail screen rather than
        // the edit path.
        cod_wepdc = "";
        sCod_wepdc = "";

        // recebe evento dos componentes
        eventos();

        // prepara tela
        consultaLancamentos();

    }
    //region -------------------------------------------- METODOS --------------------------------------------

    // Evento primario da formulario
    private void eventos() {
        //region --------------- EventListener para as linhas do lisview ---------------
        listView.setOnItemClickListener((adapterView, view, itemIndex, l) -> {
            // The title is read as cod_wepdc because preencheListView puts that code as the first
            // label of every card, with empty content.
            Object itemObject = adapterView.getAdapter().getItem(itemIndex); //pega o item que foi selecionado(clicado)
            ItemListViewCard itemListViewCard = (ItemListViewCard )itemObject; // converte o item selecionado para o formato do listview
            cod_wepdc = itemListViewCard.getLblTitulo(); // Recebe a descriçâo e os dados do item selecionado

            ConsultaDetalheProduto();

        });
        //endregion
    } // eventos

    // Metodos primários do formulário --------------------------------------------------------------------
    // Consulta os lançamentos
    private void consultaLancamentos() {
        // Prepara os parâmetros;
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_we", codWE));

        // Prepara parametros para a proxima activity
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/confent_itens_conferidos.json");
        intent.putExtra("parametros", strParametro.toString());
        // envia mengem para outra activity
        start_ConsultaLancamentos.launch(intent);
    }// consultaLancamentos

    /**
     * An empty answer means the query failed: after any truncated error is passed to salvarErros,
     * the screen closes with result 0 instead of showing an empty list.
     */
    private void retornoConsultaLancamentos (int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            String retorno2 = funcoes.getErroTruncado();
            if (!retorno2.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno2, user_Login, user_Senha, url_BaseConexao);
            }
            finalizaActivity(0);
        } else {
            preencheListView(retorno);
        }
    }

    private void preencheListView(String retorno) {

        try {
            // Converte retorno em JSon
            JSONObject response = new JSONObject(retorno);

            // captura array json "data"
            JSONArray items = response.getJSONArray("data");

            // Clearing matters when the list is queried again after a delete; otherwise the old
            // cards would stay next to the new ones.
            listaItens.clear();
            List<List> ListLabelConteudo = new ArrayList<>();
            String CorCardView = "#FFFFFF";

            //lista todos os pesquisados
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);

                ListLabelConteudo.clear();

                // The first pair carries the line code as its label, with empty content and "0";
                // the click handler reads it back as the card title.
                ListLabelConteudo.add(funcoes.getListLabelConteudo(itemLido.getString("cod_wepdc"), "", "0"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Código:", itemLido.getString("scod_for_prod"), "#339900"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Nome:",itemLido.getString("snome_prod"), "#0000FF"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Quantidade:",itemLido.getString("dquant_wepd"), "#FF0000"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Valor Unit:",itemLido.getString("dentrada_wappd"), "#ff4500"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Un Medida:",itemLido.getString("snome_um"), "#339900"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Descrição:",itemLido.getString("sdescshort_prod"), "#0000FF"));

                // Every card gets false and white; the same pair list is cleared and refilled for
                // each object of "data".
                listaItens.add(new ItemListViewCard(ListLabelConteudo, false, CorCardView));
            }
        } catch (Exception erro) {
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
            mensagem.show();
            // Returns before the adapter is set, so after a parse error the previous list, if any,
            // stays on screen.
            return;
        }

        // An empty "data" array closes the screen with result 0 once the notice is dismissed.
        if (!listaItens.isEmpty()) {

            //preenche o listview com os dados
            AdapterCardView adapterCardView = new AdapterCardView(this, listaItens, R.layout.layout_cardview, 0, 3.0F);
            adapterCardView.notifyDataSetChanged();
            listView.setAdapter(adapterCardView);

        } else {
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Aviso", " Não existem lançamentos nesta entrada!");
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                finalizaActivity(0);
            });
            mensagem.show();
        }
    } // preencheListView

    // Consulta os detalhes do produto selecionado
    private void ConsultaDetalheProduto() {
        // Prepara os parâmetros;
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_wepdc", cod_wepdc));

        // Prepara parametros para a proxima activity
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/confent_detalhes_item.json");
        intent.putExtra("parametros", strParametro.toString());
        // envia mengem para outra activity
        if (sCod_wepdc.equals("")) {
            start_ConsultaDetalheProduto.launch(intent);
        } else {
            start_EditarProduto.launch(intent);
        }
    }// ConsultaDetalheProduto

    /**
     * On failure the list stays open and a pending truncated error is saved; on success the JSON
     * goes to the detail screen.
     */
    private void retornoConsultaDetalheProduto (int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            String retorno2 = funcoes.getErroTruncado();
            if (!retorno2.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno2, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            exibeDetalhesProduto(retorno);
        }
    }

    /**
     * Reset here so that a later tap, made after returning from the detail screen, opens the
     * detail screen again instead of the edit path.
     */
    private void exibeDetalhesProduto(String retorno) {
        // Zera a variavel para a proxima verificaçao
        sCod_wepdc = "";

        // exibe tela detalhe
        Intent intent = new Intent(this, EntradaConferidaDetalhe.class);
        //adiciona valores na activity
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("retorno", retorno);
        intent.putExtra("cod_wepdc", cod_wepdc);
        // executa Activity
        start_ExibeDetalhesProduto.launch(intent);
    }

    //region --------------------------- retrno de outra Activitys --------------------------------
    private void retornoEditarProduto(int resultCode, Intent data) {
        // Zera a variavel para a proxima verificaçao
        sCod_wepdc = "";
        // The reset above runs before any check, so every answer ends edit mode. Only result 1
        // with extras forwards the "retorno" text to the caller as result 2 and closes; any other
        // result keeps the list open.
        if (resultCode == 1) {
            Bundle params = null;
            if (data != null) {
                params = data.getExtras();
            }

            if (params != null) {
                String retorno = params.getString("retorno");
                // retorna dados atualizados
                Intent i = new Intent();
                i.putExtra("retorno",retorno);
                setResult(2, i);
                finish();
            }
        }
    }

    private void retornoExibeDetalhesProduto(int resultCode, Intent data) {
        // Result 2 means the line was deleted, so the list is queried again; result 3 carries the
        // line to edit. Other codes, such as 1 from back, change nothing.
        if (resultCode == 2) {
            // lista as conferencias
            consultaLancamentos();

        } else if (resultCode == 3) {
            Bundle params = null;
            if (data != null) {
                params = data.getExtras();
            }

            if (params != null) {
                // This code makes ConsultaDetalheProduto use the edit launcher; the query itself
                // still sends cod_wepdc, the tapped line.
                sCod_wepdc = params.getString("cod_wepdc");

                // Consulta o produto ...para enviar para tela de edicao
                ConsultaDetalheProduto();

            }
        }
    }

    //endregion------------------------ FIM - retrno de outra Activitys -----------------------------

    //endregion

}
