/*
 * Lets the user pick a unit and then one of its warehouses before moving a position. Both lists
 * come from the ConexaoREST activity, launched for a result: onCreate calls getUnidades, whose
 * result fills the unit combo, and that fill asks for the warehouses of the selected unit, which
 * then fill the warehouse combo. Picking another unit repeats the warehouse query. The advance
 * button sends the chosen warehouse code and the raw warehouse JSON to MovimentarPosicao01. Any
 * failed query or a result code of 0 closes this screen with result 0.
 */
package br.com.ixrodor.coletor.movimentar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovimentarPosicao extends AppCompatActivity {

    private Spinner comboUnidade, comboArmazem;
    private FloatingActionButton btnNextPage;
    /**
     * Shared by both combos and replaced by a new list on each fill, so each adapter keeps its own
     * list.
     */
    private List<String> listaCombo;

    // Declarações Intents
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> {
        });
    ActivityResultLauncher<Intent> start_GetUnidades = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> {
            // A result code of 0 closes this screen with code 0 even after the handler has run.
            resultGetUnidades(result.getResultCode(), result.getData());
            if (result.getResultCode() == 0)
                finalizaActivity(0);
        });
    ActivityResultLauncher<Intent> start_GetArmazens = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> {
            // Same rule as the unit query: a result code of 0 ends the screen.
            resultGetArmazens(result.getResultCode(), result.getData());
            if (result.getResultCode() == 0)
                finalizaActivity(0);
        });

    // Classes e Variaveis Globais
    private final Funcoes funcoes = new Funcoes();
    /**
     * Reused for each error dialog shown while parsing either list.
     */
    private DroidDialog.Builder mensagem;
    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor;
    /**
     * listaArmazem keeps the last raw warehouse response so it can be forwarded unchanged to the
     * next screen.
     */
    private String codUnidade = "", codArmazem = "", listaArmazem = "";

    private void finalizaActivity(int codigoRetorno){
        // Returns the intent this screen was started with as the result data, so the caller gets
        // its own extras back.
        setResult(codigoRetorno, getIntent());
        finish();
    }

    /*
        Ao pressionar o botão VOLTAR
    */
    @Override
    public void onBackPressed() {
        // Back always reports code 0 to the caller.
        finalizaActivity(0);
    }

    /*
        Tratamento inicial ao criar a Activity.
        Recupera e salva os parâmetros recebidos, define o Layout, chama metodo para inicializar itens gráficos, eventos de click e seleção.
        Aciona busca os dados necessários para preenchimento dos combos de unidades e armazéns
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unidade_armazem);
        setTitle("Mover uma Posição");

        // Busca e salva os Objetos
        comboUnidade = findViewById(R.id.comboUnidade);
        comboArmazem = findViewById(R.id.comboArmazem);
        btnNextPage = findViewById(R.id.btnNextPage);

        // Recebe e Salva os parametros
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        // Listeners are set before the first query so the unit combo's selection handler is
        // already in place when it is filled.
        eventos();

        // Busca Unidades
        getUnidades();
    }

    /*
        Eventos de click nos botões
    */
    private void eventos() {

        // Trata Mudança na Seleção da Unidade, para buscar os Armazéns relacionados
        comboUnidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Each unit selection launches a new warehouse query for that unit.
                getArmazens();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Botão Avançar, chama metodo para Mover uma Posição do armazém selecionado
        btnNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only if a warehouse is selected (checked inside acionaMovimentarLote).
                acionaMovimentarLote();
            }
        });
    }

    // -----------------------------------------------------------------------------------
    // - COMBO UNIDADES
    // -----------------------------------------------------------------------------------

    /*
        Chama a classe de Conexão REST para obter os dados para preenchimento do combo de unidades
    */
    private void getUnidades() {
        List<String> strParametro = new ArrayList<>();
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/listar_unidades.json");
        // The empty list turns into the text "[]", so the unit query is sent with no parameters.
        intent.putExtra("parametros", strParametro.toString());
        start_GetUnidades.launch(intent);
    }

    /*
        Trata o retorno da conexão, buscando as unidades para preencher o combo.
    */
    private void resultGetUnidades(int resultCode, Intent data) {
        String   retorno = funcoes.analisaRetorno(this, resultCode, data);

        // An empty reply means the query failed: any truncated error text is passed to salvarErros
        // through startIntent_all, then the screen closes.
        if(retorno.equals("")){
            String erroTruncado = funcoes.getErroTruncado();
            if(!erroTruncado.equals(""))
                funcoes.salvarErros(this, startIntent_all, erroTruncado, user_Login, user_Senha, url_BaseConexao);
            finalizaActivity(0);
        }else {
            setComboUnidade(retorno);
        }
    }

    /*
        Recebendo o retorno do json e inserindo no Combo de unidades.
        Em seguida busca os armazéns da unidade selecionada
    */
    private void setComboUnidade(String retorno){
        listaCombo = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(retorno);
            JSONArray items = obj.getJSONArray("data");

            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                // Codes shorter than four characters are left-padded with zeros, e.g. "7" becomes
                // "0007" and the entry reads "0007-NAME"; getArmazens later cuts the entry at its
                // first "-" to get the code back.
                codUnidade = itemLido.getString("npr_uni");
                while(codUnidade.length()<4)
                    codUnidade="0"+codUnidade;
                String nomeUnidade = itemLido.getString("snome_uni").trim();
                listaCombo.add(codUnidade+"-"+nomeUnidade);
            }
        } catch (Exception erro) {
            // On a parse error the dialog shows the exception text, and the combo below is still
            // filled with the entries read before the failure.
            mensagem = funcoes.mensagem(this,0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                }
            });
            mensagem.show();
        }

        // With an empty list no unit is selected, so the getArmazens call below returns without
        // querying.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaCombo);
        comboUnidade.setAdapter(adapter);
        getArmazens();
    }

    // -----------------------------------------------------------------------------------
    // - COMBO ARMAZENS
    // -----------------------------------------------------------------------------------

    /*
        Chama a classe de conexão REST para obter os dados para preenchimento do combo de armazéns
    */
    private void getArmazens() {
        List<String> strParametro = new ArrayList<>();
        if (comboUnidade.getSelectedItem() == null)
            return;
        // The code is the part before the first "-", e.g. "0007-NAME" gives "0007"; entries are
        // always built with that separator.
        codUnidade = comboUnidade.getSelectedItem().toString();
        codUnidade = codUnidade.substring(0,codUnidade.indexOf("-"));
        // The formatted unit parameter is sent as the text of a one-element list.
        strParametro.add(funcoes.getParametroToString("unidade", codUnidade));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/listar_armazens.json");
        intent.putExtra("parametros", strParametro.toString());
        start_GetArmazens.launch(intent);
    }

    /*
        Trata o retorno da conexão, buscando os armazéns para preencher o combo.
    */
    private void resultGetArmazens(int resultCode, Intent data) {
        String   retorno = funcoes.analisaRetorno(this, resultCode, data);

        if(retorno.equals("")){
            String erroTruncado = funcoes.getErroTruncado();
            if(!erroTruncado.equals(""))
                funcoes.salvarErros(this, startIntent_all, erroTruncado, user_Login, user_Senha, url_BaseConexao);
            finalizaActivity(0);
        }else {
            setComboArmazens(retorno);
        }
    }

    /*
        Recebendo o retorno do json e inserindo no Combo de Armazéns.
    */
    private void setComboArmazens(String retorno){
        // Stored before parsing, so the raw reply is forwarded even if parsing fails.
        listaArmazem = retorno;
        listaCombo = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(retorno);
            JSONArray items = obj.getJSONArray("data");

            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                // Padded to four characters the same way as unit codes, e.g. "12" becomes "0012".
                codArmazem = itemLido.getString("cod_wms");
                while(codArmazem.length()<4)
                    codArmazem="0"+codArmazem;
                String nomeArmazem = itemLido.getString("snome_wms").trim();
                listaCombo.add(codArmazem+"-"+nomeArmazem);
            }
        } catch (Exception erro) {
            // The error is shown and the combo is still filled with whatever was parsed.
            mensagem = funcoes.mensagem(this,0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                }
            });
            mensagem.show();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaCombo);
        // Filling the warehouse combo ends the chain; nothing more runs until the user presses
        // advance.
        comboArmazem.setAdapter(adapter);
    }

    // -----------------------------------------------------------------------------------
    // - AVANÇAR
    // -----------------------------------------------------------------------------------
    /*
        Chama página para Mover uma Posição
    */
    private void acionaMovimentarLote() {
        // Without a selected warehouse the button does nothing.
        if (comboArmazem.getSelectedItem() == null)
            return;
        codArmazem = comboArmazem.getSelectedItem().toString();
        // Cuts the entry at its first "-" to recover the padded code, e.g. "0012-NAME" gives
        // "0012".
        codArmazem = codArmazem.substring(0,codArmazem.indexOf("-"));
        Intent intent = new Intent(this, MovimentarPosicao01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("codArmazem", codArmazem);
        intent.putExtra("listaArmazem", listaArmazem);
        // Uses the launcher with the empty callback, so the next screen's result is ignored and
        // this screen stays open for another pick.
        startIntent_all.launch(intent);
    }
}
