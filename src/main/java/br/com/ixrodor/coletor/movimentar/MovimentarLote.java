/*
 * Lets the user pick a unit and then a warehouse before moving a lot. onCreate requests the unit
 * list from ConexaoREST and fills comboUnidade with "code-name" entries. The selected unit then
 * drives a warehouse request that fills comboArmazem, and this repeats whenever the unit selection
 * changes. The floating button passes the chosen warehouse code, the raw warehouse response and
 * the received extras on to MovimentarLote01. A reply with result code 0 or a failed analysis
 * closes this screen with code 0. The launchers and combos share codUnidade, codArmazem,
 * listaArmazem and listaCombo.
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

public class MovimentarLote extends AppCompatActivity {

    private String user_Login, user_Senha, url_BaseConexao;
    /**
     * codUnidade and codArmazem are overwritten while combos are filled and again from the current
     * selection. listaArmazem holds the last raw warehouse response.
     */
    private String sSistemaColetor, temImpressora, codUnidade = "", codArmazem = "", listaArmazem = "";
    private List<String> listaCombo;
    private Spinner comboUnidade, comboArmazem;
    private FloatingActionButton btnNextPage;
    private DroidDialog.Builder mensagem;
    private final Funcoes funcoes = new Funcoes();

    /**
     * Returns the original intent with the given code; every path in this screen passes 0.
     */
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    public void onBackPressed() {
        finalizaActivity(0);
    }

    /**
     * The callback ignores the result, so returning from MovimentarLote01 leaves this screen as it
     * was; it is also handed to salvarErros.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unidade_armazem);

        setTitle("Movimentar LOTE");

        // componentes
        comboUnidade = findViewById(R.id.comboUnidade);
        comboArmazem = findViewById(R.id.comboArmazem);
        btnNextPage = findViewById(R.id.btnNextPage);

        // These five extras must be present, since toString is applied to each value without a
        // null check.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        temImpressora = getIntent().getSerializableExtra("temImpressora").toString();

        eventos();

        getUnidades();
    }

    private void eventos() {
        comboUnidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any unit selection triggers a new warehouse request for that unit.
                getArmazens();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btnNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acionaMovimentarLote();
            }
        });
    }

    private void getUnidades() {
        List<String> strParametro = new ArrayList<>();

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);

        // The unit list request carries no parameters, so the serialized list is "[]".
        intent.putExtra("metodo", "coletors/listar_unidades.json");

        intent.putExtra("parametros", strParametro.toString());
        start_GetUnidades.launch(intent);
    }

    ActivityResultLauncher<Intent> start_GetUnidades = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                resultGetUnidades(result.getResultCode(), result.getData());
                // A result code of 0 closes the screen here as well, whatever resultGetUnidades
                // did with the reply.
                if (result.getResultCode() == 0) finalizaActivity(0);
            }
    );

    private void resultGetUnidades(int resultCode, Intent data) {

        String retorno = funcoes.analisaRetorno(this, resultCode, data);

        // An empty analysis result closes the screen after handing any truncated error to
        // salvarErros.
        if (retorno.equals("")) {
            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }
            finalizaActivity(0);
            return;
        }

        setComboUnidade(retorno);
    }

    private void setComboUnidade(String retorno) {

        listaCombo = new ArrayList<>();

        try {

            JSONObject jsonObject = new JSONObject(retorno);
            JSONArray items = jsonObject.getJSONArray("data");

            // Each entry of the "data" array becomes one combo line.
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                codUnidade = itemLido.getString("npr_uni");
                while (codUnidade.length() < 4) codUnidade = "0" + codUnidade;
                String nomeUnidade = itemLido.getString("snome_uni").trim();
                listaCombo.add(codUnidade + "-" + nomeUnidade);
            }

        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                }
            });
            mensagem.show();
        }

        // An empty list leaves the combo without a selection, and getArmazens then returns without
        // any request.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaCombo);

        comboUnidade.setAdapter(adapter);

        getArmazens();
    }

    private void getArmazens() {
        List<String> strParametro = new ArrayList<>();
        if (comboUnidade.getSelectedItem() == null) return;
        codUnidade = comboUnidade.getSelectedItem().toString();
        // The code is the text before the first "-", so "0007-NAME" yields "0007".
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
                // The same close-on-result-code-0 rule as for units applies to the warehouse
                // reply.
                if (result.getResultCode() == 0) finalizaActivity(0);
            }
    );

    private void resultGetArmazens(int resultCode, Intent data) {

        String retorno = funcoes.analisaRetorno(this, resultCode, data);

        if (retorno.equals("")) {
            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }
            finalizaActivity(0);
            return;
        }

        setComboArmazens(retorno);
    }

    private void setComboArmazens(String retorno) {

        // The full raw response is kept so MovimentarLote01 receives the whole warehouse list, not
        // only the selected code.
        listaArmazem = retorno;

        listaCombo = new ArrayList<>();

        try {

            JSONObject jsonObject = new JSONObject(retorno);
            JSONArray items = jsonObject.getJSONArray("data");

            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                // The same four-digit padding as for units, using cod_wms and snome_wms.
                codArmazem = itemLido.getString("cod_wms");
                while (codArmazem.length() < 4) codArmazem = "0" + codArmazem;
                String nomeArmazem = itemLido.getString("snome_wms").trim();
                listaCombo.add(codArmazem + "-" + nomeArmazem);
            }

        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                }
            });
            mensagem.show();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaCombo);

        // Replacing the adapter discards the warehouses loaded for the previous unit.
        comboArmazem.setAdapter(adapter);
    }

    private void acionaMovimentarLote() {

        // With no warehouse selected the button does nothing.
        if (comboArmazem.getSelectedItem() == null) return;
        codArmazem = comboArmazem.getSelectedItem().toString();
        codArmazem = codArmazem.substring(0, codArmazem.indexOf("-"));

        Intent intent = new Intent(this, MovimentarLote01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("codArmazem", codArmazem);
        intent.putExtra("listaArmazem", listaArmazem);
        intent.putExtra("temImpressora", temImpressora);

        startIntent_all.launch(intent);
    }
}
