/*
 * Shows the volumes of one wSaída as colored cards and, when the caller allows it, lets the
 * operator delete one. onCreate reads the session extras and a JSON string in "detalhe", wires the
 * click handler and then renders the "data1" array through AdapterCardView. A card click stores
 * that card's values in fields and asks for confirmation. Only after confirmation are cod_we,
 * volume and palete sent to ConexaoREST. The REST result comes back through
 * start_ExecutaExcluirVolume, which either records the error or closes the screen with code 99,
 * while back press closes it with code 1.
 */
package br.com.ixrodor.coletor.consultas;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.adapters.AdapterCardView;
import br.com.ixrodor.coletor.adapters.ItemListViewCard;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultaConsultarVolume02 extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    // Variaveis globais
    private String url_BaseConexao;
    private String user_Login;
    private String user_Senha;

    // Variaveis gerais
    private String cod_we;
    private String item_selecionado = "";
    /**
     * cod_volume and cod_palete are set by the click listener in eventos before the confirmation
     * dialog opens, and executaExcluirVolume reads them, so each delete uses the values of the
     * last card tapped.
     */
    private String cod_volume;
    private String cod_palete;
    /**
     * Starts as an empty string so eventos can compare it even when the extras could not be read;
     * only the exact value "SIM" enables deletion.
     */
    private String volumePalete = "";

    private ListView listView;

    /**
     * Cards handed to AdapterCardView, cleared and refilled from the JSON each time
     * preencheListView runs.
     */
    private List<ItemListViewCard> listaItens;
    private List<JSONObject> listaProdutos;

    // Cria objetos da coleta
    private DroidDialog.Builder mensagem;

    /**
     * Launchers are registered as field initializers because AndroidX requires registration before
     * the activity reaches STARTED; startIntent_all ignores its result and is only passed on to
     * salvarErros.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });
    /**
     * Routes the REST call's result code and data to retornoExecutaExcluirVolume.
     */
    ActivityResultLauncher<Intent> start_ExecutaExcluirVolume = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoExecutaExcluirVolume(result.getResultCode(), result.getData())
    );


    /**
     * Returns the intent that started this screen as the result data, so the caller gets its own
     * extras back along with the code (1 on back, 99 after a delete).
     */
    private void finalizaActivity(int codigoRetorno) {
        // encerra a atividade
        setResult(codigoRetorno, this.getIntent());
        this.finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(br.com.ixrodor.coletor.R.layout.layout_listview);
        setTitle("Volumes na wSaída");
        /*
         Recebe parametros:
         1 - Volume/Palete (permite exclusão quando "SIM")
         2 - Usuário
         3 - Senha
         4 - URL base para conexão
         5 - Código da wSaída
         */
        try {
            // All five extras are read in one try, in this order, and the first missing one makes
            // toString throw and skips the rest; for example without "cod_we" the login, password
            // and URL are set but cod_we stays null, and without "volume" nothing is set and
            // deletion stays off.
            volumePalete = getIntent().getSerializableExtra("volume").toString();
            user_Login = getIntent().getSerializableExtra("sLogin").toString();
            user_Senha = getIntent().getSerializableExtra("sSenha").toString();
            url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
            cod_we = getIntent().getSerializableExtra("cod_we").toString();
        } catch (Exception ignored) {
        }
        // Read outside the try, so this extra must be present; it holds the JSON text rendered
        // below.
        String retorno = getIntent().getSerializableExtra("detalhe").toString();

        // listView must be assigned before eventos runs, because eventos attaches its click
        // listener to it.
        listView = findViewById(br.com.ixrodor.coletor.R.id.detalhe);

        // Limpa a Lista para receber a nova pesquisa
        listaItens = new ArrayList<>();
        listaProdutos = new ArrayList<>();

        // eventos
        eventos();

        // Preenche o LV
        preencheListView(retorno);

    }

    private void preencheListView(String retorno) {
        // Lista os volumes consultados
        try {
            // Expects an object with a "data1" array; each element needs cod_we, volume and
            // conferido, plus nome, dtconferencia and palete when conferido is "1", and a missing
            // key throws into the catch below.
            JSONArray items = new JSONObject(retorno).getJSONArray("data1");
            // Limpa a Lista para receber a nova pesquisa
            listaItens.clear();
            listaProdutos.clear();
            // One row list reused for every item: cleared at the start of each pass and then given
            // six label/content rows.
            List<List> ListLabelConteudo = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                // Limpa o item para reutilização da variável
                ListLabelConteudo.clear();
                // The first row carries the cod_we as its label with empty content and color "0";
                // every other row uses "#0000FF".
                String lblConteudo = itemLido.getString("cod_we");
                String txtConteudo = "";
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "0"));

                lblConteudo = "Volume:";
                txtConteudo = itemLido.getString("volume");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));

                lblConteudo = "wSaída: ";
                txtConteudo = itemLido.getString("cod_we");
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));

                String colorCardView;
                // Compared as text: only "1" gives a green card with checker, date and palete,
                // while any other value, such as "0", gives an amber card with a warning and "."
                // in place of date and palete.
                if (itemLido.getString("conferido").equals("1")) {
                    colorCardView = "#00FF00";
                    lblConteudo = "Conferente:";
                    txtConteudo = itemLido.getString("nome");
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));

                    lblConteudo = "Data.:";
                    txtConteudo = itemLido.getString("dtconferencia");
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));

                    lblConteudo = "Palete: ";
                    txtConteudo = itemLido.getString("palete");
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));

                } else {
                    colorCardView = "#FFCC00";
                    lblConteudo = "ATENÇÃO:";
                    txtConteudo = "Volume não conferido!";
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));

                    lblConteudo = "Data.:";
                    txtConteudo = ".";
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));

                    lblConteudo = "Palete: ";
                    txtConteudo = ".";
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));
                }
                listaItens.add(new ItemListViewCard(ListLabelConteudo, false, colorCardView));
            }

        } catch (Exception erro) {
            // There is no return here, so cards parsed before the failing element stay in
            // listaItens and are still shown by the adapter set below.
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
            mensagem.show();
        }

        int layoutId = br.com.ixrodor.coletor.R.layout.layout_cardview;
        AdapterCardView adapterCardView = new AdapterCardView(this, listaItens, layoutId, 1, 2.0F);
        adapterCardView.notifyDataSetChanged();
        listView.setAdapter(adapterCardView);

    }

    private void eventos() {
        // The listener is attached only when the caller passed "SIM"; otherwise taps do nothing
        // and the screen is read-only.
        if (volumePalete.equals("SIM")) {
            // Aciona a excluisão do item
            listView.setOnItemClickListener((adapterView, view, itemIndex, l) -> {
                // Reads the tapped card through the adapter and copies its title and its first and
                // fifth content values into the fields used by the delete request.
                Object itemObject = adapterView.getAdapter().getItem(itemIndex);
                ItemListViewCard itemListViewCard = (ItemListViewCard) itemObject;
                // Identifica o código do registro
                item_selecionado = itemListViewCard.getLblTitulo();
                // Localiza a volume do item selecionado
                cod_volume = itemListViewCard.getTxtConteudo1();
                // Localiza a palete do item selecionado
                cod_palete = itemListViewCard.getTxtConteudo5();
                // Aciona Confirmação se deseja excluir o registro
                acionaDesejaExcluir();
            });
        }
    }

    private void acionaDesejaExcluir() {
        // The delete request starts only from the Sim button; Não just closes the dialog and
        // leaves the fields as the click set them.
        mensagem = funcoes.mensagem(this, 0, "Cuidado!", "Confirma a exclusão do Item?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                executaExcluirVolume();
            }
        });
        mensagem.negativeButton("Não", droidDialog -> droidDialog.dismiss());
        mensagem.show();
    }

    private void executaExcluirVolume() {

        // Each parameter is formatted by getParametroToString, and the list's toString form,
        // bracketed and comma separated, is sent as the single "parametros" extra.
        List<String> strParametro = new ArrayList<>();

        strParametro.add(funcoes.getParametroToString("cod_we", cod_we));
        strParametro.add(funcoes.getParametroToString("volume", cod_volume));
        strParametro.add(funcoes.getParametroToString("palete", cod_palete));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        // ConexaoREST receives the credentials, base URL and endpoint path, and its outcome
        // returns through start_ExecutaExcluirVolume.
        intent.putExtra("metodo", "coletors/excluir_volume_palete.json");
        intent.putExtra("parametros", strParametro.toString());

        start_ExecutaExcluirVolume.launch(intent);

    }

    private void retornoExecutaExcluirVolume(int resultCode, Intent data) {
        // An empty string from analisaRetorno is handled as failure: getErroTruncado is checked
        // and, if it has text, passed to salvarErros with the session data while the screen stays
        // open; any other string closes the screen with code 99 so the caller can tell a delete
        // happened.
        if (funcoes.analisaRetorno(this, resultCode, data).equals("")) {
            String retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            finalizaActivity(99);
        }
    }

}
