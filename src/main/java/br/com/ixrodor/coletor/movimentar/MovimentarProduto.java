/*
 * First step of a product move: the operator picks a unit and then one of its warehouses before
 * MovimentarProduto01 opens. onCreate asks coletors/listar_unidades.json for the units. Their
 * reply fills the unit spinner and triggers coletors/listar_armazens.json for the chosen unit,
 * whose reply fills the warehouse spinner. Without a pendencia, changing the unit requests
 * warehouses again, and the button opens the next screen. With a pendencia, the unit and warehouse
 * are taken from its "npr_uni" and "cod_wms" keys, and the next screen opens as soon as the
 * warehouse reply arrives. An empty reply from analisaRetorno or a cancelled call closes this
 * screen with code 0.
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

public class MovimentarProduto extends AppCompatActivity {
    /**
     * One instance serves every call, including the getErroTruncado read that follows each
     * analisaRetorno.
     */
    private final Funcoes funcoes = new Funcoes();
    private String user_Login, user_Senha, url_BaseConexao;
    /**
     * Shared by the request builders and overwritten by the list parsers, so their value depends
     * on which step ran last.
     */
    private String codUnidade = "";
    private String codArmazem = "";
    private String listaArmazem = "";
    private String sSistemaColetor;
    /**
     * Empty means the manual flow; otherwise it is text read with getValorChaveREST and drives the
     * automatic flow described above.
     */
    private String pendencia = "";
    /**
     * Reused by both spinners; each parser replaces it with a new list before filling it.
     */
    private List<String> listaCombo;
    private DroidDialog.Builder mensagem;
    private Spinner comboUnidade;
    private Spinner comboArmazem;
    private FloatingActionButton btnNextPage;

    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back and every failure report the same code 0, so the caller cannot tell them apart.
        finalizaActivity(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unidade_armazem);
        setTitle("Mover Produto");

        comboUnidade = (Spinner) findViewById(R.id.comboUnidade);
        comboArmazem = (Spinner) findViewById(R.id.comboArmazem);
        btnNextPage = (FloatingActionButton) findViewById(R.id.btnNextPage);

        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        pendencia = getIntent().getSerializableExtra("pendencia").toString();

        eventos();

        // Set early so that codUnidade already holds the pendencia's unit before any list arrives.
        if (!pendencia.equals("")) {
            codUnidade = funcoes.getValorChaveREST(pendencia, "npr_uni");
        }

        getUnidades();
    }

    private void eventos() {
        comboUnidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each unit change asks the server again for that unit's warehouses; a pendencia
                // keeps its own unit, and its single reply opens the next screen.
                if (pendencia.equals("")) getArmazens();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaMovimentarLote();
            }
        });
    }

    /**
     * Results of MovimentarProduto01 and salvarErros land here and are ignored, so this screen
     * stays as it was when they return.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    ActivityResultLauncher<Intent> start_GetUnidades = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                resultGetUnidades(result.getResultCode(),result.getData());
                // RESULT_CANCELED closes the screen with code 0 after resultGetUnidades has
                // handled the reply.
                if (result.getResultCode() == RESULT_CANCELED) {
                    finalizaActivity(0);
                }
            }
    );

    ActivityResultLauncher<Intent> start_GetArmazens = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                resultGetArmazens(result.getResultCode(),result.getData());
                if (result.getResultCode() == RESULT_CANCELED) {
                    finalizaActivity(0);
                }
            }
    );

    private void getUnidades() {
        /*
        - Obtem lista de unidades -//-
        POST - coletors/listar_unidades.json
           parametros:
        */
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/listar_unidades.json");
        intent.putExtra("parametros", new ArrayList<String>());
        start_GetUnidades.launch(intent);
    }

    private void resultGetUnidades(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        // Failure path: any truncated error text is saved through salvarErros before the screen
        // closes, so no spinner is filled.
        if (retorno.equals("")) {
            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }
            finalizaActivity(0);
        } else {
            setComboUnidade(retorno);
        }
    }

    private void setComboUnidade(String retorno) {
        listaCombo = new ArrayList<>();
        try {
            JSONObject jsonLido = new JSONObject(retorno);
            JSONArray items = jsonLido.getJSONArray("data");

            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                // codUnidade is overwritten per item, which is why setComboUnidade reads the
                // pendencia's unit again after the loop.
                codUnidade = itemLido.getString("npr_uni");
                codUnidade = funcoes.padLeftZeros(codUnidade, 4);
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

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaCombo);
        comboUnidade.setAdapter(adapter);

        if (!pendencia.equals("")) {
            // O laço acima sobrescreve a unidade da pendência
            codUnidade = funcoes.getValorChaveREST(pendencia, "npr_uni");
            comboUnidade.setSelection(adapter.getPosition(codUnidade));
            comboUnidade.setSelected(true);
        }

        // The first warehouse request is made here instead of waiting for a selection event; with
        // a pendencia, onItemSelected makes none, so this is the only one.
        getArmazens();
    }

    private void getArmazens() {
        /*
         - Obtem lista de armazéns -//-
         POST - coletors/listar_armazens.json
            parametros: unidade
         */
        List<String> strParametro = new ArrayList<>();
        // In the pendencia flow codUnidade keeps the pendencia's unit; otherwise an empty unit
        // spinner means no request is made.
        if (pendencia.equals("")) {
            if (comboUnidade.getSelectedItem() == null) return;
            codUnidade = comboUnidade.getSelectedItem().toString();
            // Keeps the code before the first "-": the entry "0003-MATRIZ" gives "0003".
            codUnidade = codUnidade.substring(0, codUnidade.indexOf("-"));
        }
        strParametro.add(funcoes.getParametroToString("unidade", codUnidade));
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/listar_armazens.json");
        // Unlike getUnidades, the parameter list is sent as its toString text.
        intent.putExtra("parametros", strParametro.toString());
        start_GetArmazens.launch(intent);
    }

    private void resultGetArmazens (int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }
            finalizaActivity(0);
        } else {
            setComboArmazens(retorno);
        }
    }

    private void setComboArmazens (String retorno){
        // The raw reply, not the formatted spinner entries, is kept and forwarded to
        // MovimentarProduto01.
        listaArmazem = retorno;
        listaCombo = new ArrayList<>();

        try {
            JSONObject jsonLido = new JSONObject(retorno);
            JSONArray items = jsonLido.getJSONArray("data");

            for (int i = 0; i < items.length(); i++) {
                // Armazens da unidade selecionada
                JSONObject itemLido = items.getJSONObject(i);
                codArmazem = itemLido.getString("cod_wms");
                codArmazem = funcoes.padLeftZeros(codArmazem, 4);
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

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaCombo);
        comboArmazem.setAdapter(adapter);

        // The pendencia flow selects its warehouse and opens the next screen straight away,
        // without the button.
        if (!pendencia.equals("")) {
            codArmazem = funcoes.getValorChaveREST(pendencia, "cod_wms");
            comboArmazem.setSelection(adapter.getPosition(codArmazem));
            comboArmazem.setSelected(true);
            acionaMovimentarLote();
        }
    }

    private void acionaMovimentarLote() {
        if (pendencia.equals("")) {
            // Without a pendencia, an empty warehouse spinner leaves the button without effect;
            // with one, codArmazem already holds the pendencia's warehouse.
            if (comboArmazem.getSelectedItem() == null) return;
            codArmazem = comboArmazem.getSelectedItem().toString();
            codArmazem = codArmazem.substring(0,codArmazem.indexOf("-"));
        }
        Intent intent = new Intent(this, MovimentarProduto01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("codArmazem",codArmazem);
        intent.putExtra("listaArmazem",listaArmazem);
        intent.putExtra("pendencia",pendencia);
        startIntent_all.launch(intent);
    }
}
