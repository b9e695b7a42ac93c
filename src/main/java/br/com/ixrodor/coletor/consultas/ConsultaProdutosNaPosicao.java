/*
 * Lets the user pick a unit and then a warehouse, and opens ConsultaProdutosNaPosicao01 for the
 * chosen warehouse. Loading runs as a chain of REST calls through ConexaoREST: onCreate asks for
 * units, the unit result fills comboUnidade and requests the warehouses of the selected unit, and
 * that result fills comboArmazem. Choosing another unit repeats the warehouse request. Both combos
 * hold "code-name" strings, and the code is recovered by cutting at the first hyphen. A failed
 * load, or any child returning 0, closes this screen with 0.
 */
package br.com.ixrodor.coletor.consultas;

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

public class ConsultaProdutosNaPosicao extends AppCompatActivity {

    private Spinner comboUnidade;
    private Spinner comboArmazem;
    private FloatingActionButton btnNextPage;

    /**
     * A new list is made in each combo setter, so the unit adapter keeps its own list when the
     * warehouse list is built.
     */
    private List<String> listaCombo;

    private DroidDialog.Builder mensagem;
    private final Funcoes funcoes = new Funcoes();

    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor;

    /**
     * Hold the most recently parsed or selected codes; only the values taken from the selected
     * spinner item in getArmazens and acionaProdutosNaPosicao are sent on.
     */
    private String codUnidade = "";
    private String codArmazem = "";

    private void finalizaActivity(int codigoRetorno){
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unidade_armazem);
        this.setTitle("Produtos na Posição");

        comboUnidade = (Spinner) findViewById(R.id.comboUnidade);
        comboArmazem = (Spinner) findViewById(R.id.comboArmazem);
        btnNextPage = (FloatingActionButton) findViewById(R.id.btnNextPage);

        // All four extras are required; a missing one makes toString throw NullPointerException
        // here.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();

        eventos();
        getUnidades();
    }

    private void eventos() {
        comboUnidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Fires for a new unit selection and reloads the warehouse list for that unit.
                getArmazens();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        btnNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaProdutosNaPosicao();
            }
        });
    }

    private void getUnidades() {
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/listar_unidades.json");
        intent.putExtra("parametros", new ArrayList());
        start_GetUnidades.launch(intent);
    }

    ActivityResultLauncher<Intent> start_GetUnidades = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                resultGetUnidades(result.getResultCode(), result.getData());

                // Only result code 0 closes the screen; any other code leaves it open.
                if (result.getResultCode() == 0) finalizaActivity(0);
            });

    private void resultGetUnidades(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        // On failure, any truncated error text is handed to salvarErros and the screen closes with
        // 0, so an unloaded unit combo is never left on screen.
        if (retorno.equals("")) {
            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            finalizaActivity(0);
            return;
        }

        setComboUnidade(retorno);
    }

    private void setComboUnidade(String retorno) {

        listaCombo = new ArrayList<>();

        try {
            JSONArray items = new JSONObject(retorno).getJSONArray("data");

            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);

                // Each entry is the code padded by padLeftZeros with 4, a hyphen, and the trimmed
                // name; getArmazens and acionaProdutosNaPosicao depend on this shape.
                codUnidade = itemLido.getString("npr_uni");
                codUnidade = funcoes.padLeftZeros(codUnidade, 4);
                String nomeUnidade = itemLido.getString("snome_uni").trim();
                listaCombo.add(codUnidade + "-" + nomeUnidade);
            }

        } catch (Exception erro) {
            // On a parse error the dialog is shown, but the adapter is still set with the entries
            // read before the failure, and the warehouse load still runs.
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) { droidDialog.dismiss(); }
            });
            mensagem.show();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaCombo);
        comboUnidade.setAdapter(adapter);

        // Loads warehouses for the entry selected right after setAdapter; later changes arrive
        // through the item-selected listener.
        getArmazens();
    }

    private void getArmazens() {
        List<String> strParametro = new ArrayList();
        // With an empty unit list there is no selection, so no warehouse request is made.
        if (comboUnidade.getSelectedItem() == null) return;
        codUnidade = comboUnidade.getSelectedItem().toString();
        // Keeps the text before the first hyphen, so "0012-Loja" gives "0012". Every entry is
        // built with a hyphen, so indexOf never returns -1 here, but the code part itself must not
        // contain one.
        codUnidade = codUnidade.substring(0, codUnidade.indexOf("-"));
        strParametro.add(funcoes.getParametroToString("unidade", codUnidade));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/listar_armazens.json");
        intent.putExtra("parametros", strParametro.toString());
        start_GetArmazens.launch(intent);
    }

    ActivityResultLauncher<Intent> start_GetArmazens = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                resultGetArmazens(result.getResultCode(), result.getData());

                if (result.getResultCode() == 0) finalizaActivity(0);
            });

    private void resultGetArmazens(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        // Same failure path as for units: any error text is saved and the screen closes with 0.
        if (retorno.equals("")) {
            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            finalizaActivity(0);
            return;
        }

        setComboArmazens(retorno);
    }

    private void setComboArmazens(String retorno) {

        listaCombo = new ArrayList<>();

        try {
            JSONArray items = new JSONObject(retorno).getJSONArray("data");

            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);

                // Entries are built like the unit entries, from cod_wms and the trimmed snome_wms.
                codArmazem = itemLido.getString("cod_wms");
                codArmazem = funcoes.padLeftZeros(codArmazem, 4);
                String nomeArmazem = itemLido.getString("snome_wms").trim();
                listaCombo.add(codArmazem + "-" + nomeArmazem);
            }

        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) { droidDialog.dismiss(); }
            });
            mensagem.show();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaCombo);
        comboArmazem.setAdapter(adapter);
    }

    private void acionaProdutosNaPosicao() {

        // Pegar código do armazem selecionado
        if (comboArmazem.getSelectedItem() == null) return;
        // The early return above leaves the button without effect while comboArmazem has no
        // selection; the cut at the first hyphen mirrors getArmazens.
        codArmazem = comboArmazem.getSelectedItem().toString();
        codArmazem = codArmazem.substring(0, codArmazem.indexOf("-"));

        // Abrir a consulta de produtos do armazém selecionado
        Intent intent = new Intent(this, ConsultaProdutosNaPosicao01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        // The unit code is not forwarded; only the warehouse code and the session extras reach the
        // child.
        intent.putExtra("codArmazem", codArmazem);
        startIntent_all.launch(intent);
    }

    /**
     * Also receives the result of the error-saving screen started by salvarErros. Only code 0
     * closes this screen, so a return of 1 leaves both combos as they were.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
        if (result.getResultCode() == 0) finalizaActivity(0);
    });
}
