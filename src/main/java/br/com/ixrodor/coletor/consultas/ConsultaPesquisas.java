/*
 * Lets the operator search manufacturers or patients by part of a name and pick one to return to
 * the caller. The tipoConsulta extra drives every branch: "0" means manufacturer and "1" patient.
 * It chooses the hint and title, the REST endpoint and parameter name, the JSON keys read from the
 * response and the keys of the returned extras. pesquisar sends the typed text through
 * ConexaoREST, and resultpesquisaFabricante either resets the field or fills the card list. A card
 * tap finishes with result code 1, and cancel or back finish with RESULT_CANCELED.
 */
package br.com.ixrodor.coletor.consultas;

import android.app.Dialog;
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

import br.com.ixrodor.coletor.adapters.AdapterCardView;
import br.com.ixrodor.coletor.adapters.ItemListViewCard;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultaPesquisas extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    // Variaveis globais
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    // Variaveis gerais
    private String tipoConsulta;
    // parametro para guardar o item que foi selecionado
    private int idItemSelecionado = -1;
    // Declaração dos componentes visuais
    private EditText editFabricante;
    private Button btPesquisar;
    private Button btCancelar;
    private ListView listView;

    /**
     * Replaced by a new list on every search that reaches preencheListView, so earlier results are
     * dropped.
     */
    private List<ItemListViewCard> listaItens;

    // Cria objetos da coleta
    private DroidDialog.Builder mensagem;

    /**
     * Registered as field initializers so registration happens before the activity starts, as
     * AndroidX requires; startIntent_all only serves salvarErros and ignores its result.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });
    /**
     * Feeds the search result code and data into resultpesquisaFabricante.
     */
    ActivityResultLauncher<Intent> start_PesquisaFabricante = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> resultpesquisaFabricante(result.getResultCode(), result.getData())
    );

    /**
     * Hands back the starting intent unchanged as the result data.
     */
    private void finalizaActivity(int codigoRetorno) {
        // encerra a atividade
        setResult(codigoRetorno, this.getIntent());
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is 0, which differs from the 1 set when an item is picked, so the caller
        // can tell the two outcomes apart.
        finalizaActivity(RESULT_CANCELED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(br.com.ixrodor.coletor.R.layout.layout_pesquisa);

        /*
         Recebe parametros:
         1 - Usuário
         2 - Senha
         3 - URL base para conexão
         4 - Tipo de pesquisa( 0 - Fabricante ou 1 - Paciente )
         */
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        // Like the login above, these extras are read without a try, so each must be present or
        // toString throws inside onCreate.
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        tipoConsulta = getIntent().getSerializableExtra("tipoConsulta").toString();

        // Mapeia os componentes da tela
        editFabricante = findViewById(br.com.ixrodor.coletor.R.id.editFabricante);
        listView = findViewById(br.com.ixrodor.coletor.R.id.detalhe);
        listaItens = new ArrayList<>();

        // Componentes
        btPesquisar = findViewById(br.com.ixrodor.coletor.R.id.btPesquisar);
        btPesquisar.setClickable(true);

        btCancelar = findViewById(br.com.ixrodor.coletor.R.id.btCancelar);
        btCancelar.setClickable(true);

        // Two separate ifs rather than else-if, so any value other than "0" or "1" leaves the hint
        // and title unchanged.
        if (tipoConsulta.equals("0")) {
            editFabricante.setHint("Fabricante");
            setTitle("Buscar Fabricante");
        }

        if (tipoConsulta.equals("1")) {
            editFabricante.setHint("Paciente");
            setTitle("Buscar Paciente");
        }

        // eventos
        eventos();

        // seta foco no campo de pesquisa
        setFocusFabricante();
    }

    private void eventos() {
        // insere operações de acionamento dos componentes da tela
        btPesquisar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pesquisar();
            }
        });
        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalizaActivity(RESULT_CANCELED);
            }
        });
        // Aciona o item correspondente
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemIndex, long l) {
                // The tapped card's code and name are returned under keys that depend on
                // tipoConsulta: cod_prodfab/snome_prodfab for "0", cod_mpac/snome_mpac for "1".
                Object itemObject = adapterView.getAdapter().getItem(itemIndex);
                ItemListViewCard itemListViewCard = (ItemListViewCard) itemObject;
                // Identifica o código do registro
                String cod_prodfab = itemListViewCard.getLblConteudo2();
                String snome_prodfab = itemListViewCard.getTxtConteudo2();
                Intent i = new Intent();
                if (tipoConsulta.equals("0")) {
                    i.putExtra("cod_prodfab", cod_prodfab);
                    i.putExtra("snome_prodfab", snome_prodfab);
                }
                if (tipoConsulta.equals("1")) {
                    i.putExtra("cod_mpac", cod_prodfab);
                    i.putExtra("snome_mpac", snome_prodfab);
                }
                // Result code 1 rather than RESULT_OK (-1), so the caller must check for 1 to read
                // the chosen code and name.
                setResult(1, i);
                finish();
            }
        });
    }

    /**
     * Called at start, after an empty search and after a failed REST call; it always clears the
     * typed text, so after a failure the search must be typed again.
     */
    private void setFocusFabricante() {
        editFabricante.setText("");
        editFabricante.setFocusable(true);
        editFabricante.requestFocus();
        btPesquisar.setVisibility(View.VISIBLE);
        btCancelar.setVisibility(View.VISIBLE);
    }

    private void pesquisar() {
        // Analisa se foi fornecida parte do nome
        if (editFabricante.getText().toString().equals("")) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Forneça parte do Nome para pesquisa! ");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog dialog) {
                    dialog.dismiss();
                    setFocusFabricante();
                }
            });
            mensagem.show();
        } else {
            // The list gets one parameter whose name depends on tipoConsulta (snome_prodfab for
            // manufacturers, pesquisa for patients) and is sent as its toString form.
            List<String> strParametro = new ArrayList<>();
            Intent intent = new Intent(this, ConexaoREST.class);
            intent.putExtra("sLogin", user_Login);
            intent.putExtra("sSenha", user_Senha);
            intent.putExtra("sConexao", url_BaseConexao);
            // If tipoConsulta is neither "0" nor "1", neither block runs, so the intent goes out
            // with no "metodo" extra and an empty "[]" parameter list.
            if (tipoConsulta.equals("0")) {
                strParametro
                        .add(funcoes.getParametroToString("snome_prodfab", editFabricante.getText().toString().trim()));
                intent.putExtra("metodo", "coletors/lista_fabricantes.json");
            }
            if (tipoConsulta.equals("1")) {
                strParametro
                        .add(funcoes.getParametroToString("pesquisa", editFabricante.getText().toString().trim()));
                intent.putExtra("metodo", "coletors/busca_pacientes.json");
            }
            intent.putExtra("parametros", strParametro.toString());
            start_PesquisaFabricante.launch(intent);
        }
    }

    private void resultpesquisaFabricante(int resultCode, Intent data) {
        // An empty string from analisaRetorno is treated as failure: the field is reset and any
        // truncated error text goes to salvarErros; otherwise the string is parsed as the result
        // list.
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            setFocusFabricante();
            String retorno2 = funcoes.getErroTruncado();
            if (!retorno2.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno2, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            preencheListView(retorno);
        }

    }

    private void preencheListView(String retorno) {
        // Lista os fabricantes ou pacientes consultados
        try {
            // Expects a "data" array whose elements carry cod_prodfab and snome_prodfab for type
            // "0", or cod_mpac and snome_mpac otherwise, since the else branch reads the patient
            // keys for any type but "0".
            JSONArray items = new JSONObject(retorno).getJSONArray("data");
            // Reused for every element and cleared at the top of each pass.
            List<List> ListLabelConteudo = new ArrayList<>();
            // Cria uma nova Lista para receber a nova pesquisa
            listaItens = new ArrayList<>();
            String colorCardView = "#FFFFFF";
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                // Limpa o item para reutilização da variável
                ListLabelConteudo.clear();
                String lblConteudo;
                String txtConteudo;
                if (tipoConsulta.equals("0")) {
                    lblConteudo = itemLido.getString("cod_prodfab");
                    txtConteudo = itemLido.getString("snome_prodfab");
                } else {
                    lblConteudo = itemLido.getString("cod_mpac");
                    txtConteudo = itemLido.getString("snome_mpac");
                }
                // Adiciona o item na Lista
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "0"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo(" ", " ", "#FFFFFF"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#0000FF"));
                ListLabelConteudo.add(funcoes.getListLabelConteudo(" ", " ", "#FFFFFF"));
                listaItens.add(new ItemListViewCard(ListLabelConteudo, false, colorCardView));
            }

        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
            mensagem.show();
            // Returning here skips the adapter update, so the list view keeps showing the cards
            // from before this search.
            return;
        }
        int layoutId = br.com.ixrodor.coletor.R.layout.layout_cardview;
        // A fresh adapter is built over the new list for each search, and every result card uses
        // the same white color.
        AdapterCardView adapterCardView = new AdapterCardView(this, listaItens, layoutId, 1, 2.7F);
        adapterCardView.notifyDataSetChanged();
        listView.setAdapter(adapterCardView);
    }

}
