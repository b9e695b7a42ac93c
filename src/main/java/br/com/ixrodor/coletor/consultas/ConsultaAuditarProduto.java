/*
 * Lets the user choose a unit and then one of its warehouses before opening the product-audit
 * label screen. onCreate reads the login, password, connection base and collector system from the
 * launching intent and asks the ConexaoREST activity for the unit list. That result fills the unit
 * spinner, and each unit selection asks ConexaoREST again for that unit's warehouses. The
 * next-page button passes the chosen warehouse code on to ConsultaAuditarProdutoEtiqueta. An empty
 * answer or result code 0 from a request ends this screen with code 0, while Back ends it with 1.
 */
package br.com.ixrodor.coletor.consultas;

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

/**
 * Auditar Produto: seleção de unidade e armazém
 */
public class ConsultaAuditarProduto extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    private DroidDialog.Builder mensagem;
    private Spinner comboUnidade, comboArmazem;
    private FloatingActionButton btnNextPage;
    private List<String> listaCombo;
    /**
     * codUnidade and codArmazem are scratch values: the loaders overwrite them with each padded
     * code while parsing, and getArmazens and acionaAuditarProduto then reset them to the code of
     * the selected entry.
     */
    private String url_BaseConexao, user_Login, user_Senha,
            codUnidade = "", codArmazem = "", sSistemaColetor;

    /**
     * Launches the label screen and is also handed to funcoes.salvarErros; its result is ignored,
     * so returning here leaves this screen open.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { });

    /**
     * Receives the unit list; result code 0 closes this screen with code 0 after resultGetUnidades
     * has processed the same result.
     */
    ActivityResultLauncher<Intent> start_GetUnidades = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                resultGetUnidades(result.getResultCode(), result.getData());
                if(result.getResultCode() ==0){
                    finalizaActivity(0);
                }
            });

    /**
     * Same handling as the unit callback, applied to the warehouse list.
     */
    ActivityResultLauncher<Intent> start_GetArmazens = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                resultGetArmazens(result.getResultCode(), result.getData());
                if(result.getResultCode() ==0){
                    finalizaActivity(0);
                }
            });

    /**
     * Hands the launching intent back as result data, so the caller gets its own extras together
     * with the code.
     */
    private void finalizaActivity(int codigoRetorno){
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports code 1, unlike the 0 used when loading fails.
        finalizaActivity(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unidade_armazem);
        setTitle("Auditar Produto");
        comboUnidade = findViewById(R.id.comboUnidade);
        comboArmazem = findViewById(R.id.comboArmazem);
        btnNextPage = findViewById(R.id.btnNextPage);
        // All four extras must be supplied: a missing one makes getSerializableExtra return null,
        // and toString then throws.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString() ;
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString() ;
        // Listeners are attached before the first request so that selection events on the unit
        // spinner reach getArmazens once its adapter is set.
        eventos();
        getUnidades();
    }

    private void eventos(){
        // Every unit selection reloads the warehouse list for that unit.
        comboUnidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                getArmazens();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        btnNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaAuditarProduto();
            }
        });
    }

    //Carregar Unidades
    private void getUnidades(){
        List<String> strParametro = new ArrayList<String>();
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/listar_unidades.json");
        // No filters are sent: the empty list renders as "[]".
        intent.putExtra("parametros", strParametro.toString());
        start_GetUnidades.launch(intent);
    }

    private void resultGetUnidades(int resultCode, Intent data) {
        // analisaRetorno yields an empty string when the call failed; any truncated error text it
        // kept is stored through salvarErros before the screen closes with code 0.
        String retorno = funcoes.analisaRetorno(this, resultCode, data);

        if(retorno.equals("")){
            String retorno1 = funcoes.getErroTruncado();
            if(!retorno1.equals("")){
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }
            finalizaActivity(0);
            return;
        }
        setComboUnidade(retorno);
    }

    private void setComboUnidade(String retorno) {
        listaCombo = new ArrayList<String>();
        //parse do retorno e coloca no adapter
        try {
            JSONObject jsonObject = new JSONObject(retorno);
            JSONArray items = jsonObject.getJSONArray("data");
            JSONObject itemLido;

            for (int i = 0; i < items.length(); i++) {
                itemLido = items.getJSONObject(i);
                // Codes are left-padded with zeros to four characters, e.g. 7 becomes "0007" and
                // the entry reads "0007-Name"; getArmazens relies on the "-" after the code.
                codUnidade = itemLido.getString("npr_uni");
                while (codUnidade.length() < 4)
                    codUnidade = "0" + codUnidade;
                String nomeUnidade = itemLido.getString("snome_uni").trim();
                listaCombo.add(codUnidade + "-" + nomeUnidade);
            }
        }catch (Exception erro){
            // A parse error shows a dialog but does not stop the method: units read before the
            // error still go into the spinner.
            mensagem = funcoes.mensagem(this, 0,"Erro", erro.toString());
            mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
            mensagem.show();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaCombo);
        comboUnidade.setAdapter(adapter);
        // Requested here as well as from the selection listener.
        getArmazens();
    }

    //Carregar Armazens
    private void getArmazens(){
        List<String> strParametro = new ArrayList<String>();
        // With no unit entries there is nothing to query, so no request is made.
        if (comboUnidade.getSelectedItem() == null)
            return;
        codUnidade = comboUnidade.getSelectedItem().toString();
        // Keeps the text before the first "-", e.g. "0007-Matriz" gives "0007", which is sent as
        // the unidade parameter.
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

    private void resultGetArmazens(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this,resultCode, data);

        // Unlike the unit result, an empty answer here closes the screen without storing any error
        // text.
        if(retorno.equals("")) {
            finalizaActivity(0);
            return;
        }
        setComboArmazens(retorno);
    }

    private void setComboArmazens(String retorno) {
        listaCombo = new ArrayList<String>();
        //parse do retorno e coloca no adapter
        try {
            JSONObject jsonObject = new JSONObject(retorno);
            JSONArray items = jsonObject.getJSONArray("data");
            JSONObject itemLido;

            for (int i = 0; i < items.length(); i++) {
                itemLido = items.getJSONObject(i);
                // Same four-digit padding as the units, e.g. 12 becomes "0012".
                codArmazem = itemLido.getString("cod_wms");
                while (codArmazem.length() < 4)
                    codArmazem = "0" + codArmazem;
                String nomeArmazem = itemLido.getString("snome_wms").trim();
                listaCombo.add(codArmazem + "-" + nomeArmazem);
            }
        }catch (Exception erro){
            mensagem = funcoes.mensagem(this, 0,"Erro", erro.toString());
            mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
            mensagem.show();
        }

        ArrayAdapter<String>  adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaCombo);
        comboArmazem.setAdapter(adapter);
    }

    //Aciona Activity ConsultaAuditarProdutoEtiqueta
    private void acionaAuditarProduto(){
        // The button does nothing until a warehouse entry exists; only the warehouse code, not the
        // unit, is passed on.
        if (comboArmazem.getSelectedItem() == null)
            return;
        codArmazem = comboArmazem.getSelectedItem().toString();
        // Strips the name the same way as getArmazens, e.g. "0012-Central" gives "0012".
        codArmazem = codArmazem.substring(0, codArmazem.indexOf("-"));
        Intent intent = new Intent(this, ConsultaAuditarProdutoEtiqueta.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("codArmazem", codArmazem);
        startIntent_all.launch(intent);
    }
}
