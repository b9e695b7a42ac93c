/*
 * Lets the user pick a unit and then a warehouse from server lists, then hands the chosen codes to
 * Funcoes and closes with result 1. Each server call goes through the ConexaoREST activity.
 * onCreate asks for units, the unit reply fills comboUnidade and asks for the warehouses of the
 * selected unit, and the warehouse reply fills comboArmazem. Choosing another unit repeats the
 * warehouse request. The codUnidade and codArmazem fields are shared across these steps, and a
 * reply that analisaRetorno turns into an empty string closes the screen with result 0.
 */
package br.com.ixrodor.coletor.funcoes;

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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnidadeArmazem extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    private Spinner comboUnidade, comboArmazem;
    private List<String> listaCombo;
    private FloatingActionButton btnNextPage;

    private String user_Login, user_Senha, url_BaseConexao;
    /**
     * Both start empty; codUnidade ends up holding the code cut from the selected unit label,
     * which is what retornaUnidadeArmazem passes on.
     */
    private String codUnidade="", codArmazem="";
    private com.droidbyme.dialoglib.DroidDialog.Builder mensagem;

    /**
     * The launching intent goes back as result data, so the caller gets its own extras back
     * together with the code: 1 after a choice, 0 on back press or failure.
     */
    private void finalizaActivity(int codigoRetorno){
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed(){
        finalizaActivity(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unidade_armazem);
        this.setTitle("Mover Produto");

        comboUnidade = (Spinner) findViewById(R.id.comboUnidade);
        comboArmazem = (Spinner) findViewById(R.id.comboArmazem);
        btnNextPage = (FloatingActionButton) findViewById(R.id.btnNextPage);

        // All three extras must be present, since toString() on a missing one throws before any
        // request is made.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();

        eventos();

        getUnidades();
    }

    private void eventos(){
        comboUnidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Each new unit selection reloads the warehouse list for that unit.
                getArmazens();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) { }
        });
        btnNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retornaUnidadeArmazem();
            }
        });
    }

    private void getUnidades(){
        Intent it= new Intent(this, ConexaoREST.class);
        it.putExtra("sLogin", user_Login);
        it.putExtra("sSenha", user_Senha);
        it.putExtra("sConexao", url_BaseConexao);
        // Listing units takes no parameters, so an empty list is sent.
        it.putExtra("metodo", "coletors/listar_unidades.json");
        it.putExtra("parametros", new ArrayList());
        start_GetUnidades.launch(it);
    }
    /**
     * Launchers are created as field initializers because registerForActivityResult must be called
     * before the activity is started; this one ignores its result and only serves salvarErros.
     */
    ActivityResultLauncher<Intent> startIntent_all =registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result)
            -> {  });
    ActivityResultLauncher<Intent> start_GetUnidades =registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result)
            -> {
        // The reply is handled first; a result code of 0 then closes the screen whatever the
        // handler did.
        resultGetUnidades(result.getResultCode(), result.getData());
        if (result.getResultCode()==0) //Significa que teve algum erro de conexão, então temos que sair da aplicação!
            finalizaActivity(0);
    });
    private void resultGetUnidades(int resultCode, Intent data){
        // An empty string from analisaRetorno means there is no usable reply; any truncated error
        // text goes to salvarErros before the screen closes with 0.
        String retorno = funcoes.analisaRetorno(UnidadeArmazem.this, resultCode, data);
        if (retorno.equals("")){
            String retornoTruncado = funcoes.getErroTruncado();
            if (!retornoTruncado.equals(""))
                funcoes.salvarErros(UnidadeArmazem.this, startIntent_all, retornoTruncado, user_Login, user_Senha, url_BaseConexao);
            finalizaActivity(0);
            return;
        }
        setComboUnidade(retorno);
    }
    private void setComboUnidade(String retorno){
        // A new list is built each time, so the adapter already attached to the other spinner
        // keeps its own items.
        listaCombo = new ArrayList<>();
        try{
            JSONArray items = new JSONObject(retorno).getJSONArray("data");
            for (int i = 0; i < items.length(); i++){
                JSONObject itemLido = items.getJSONObject(i);
                // For example, npr_uni "7" with snome_uni " Matriz " becomes the label
                // "0007-Matriz"; codUnidade is only scratch space here and is overwritten in
                // getArmazens.
                codUnidade = itemLido.getString("npr_uni");
                //Completa com zeros à esquerda até 4 dígitos
                codUnidade = funcoes.padLeftZeros(codUnidade, 4);

                String nomeUnidade = itemLido.getString("snome_uni").trim();
                listaCombo.add(codUnidade + "-" + nomeUnidade);
            }
        } catch (Exception erro) {
            // A parse error is reported but does not stop the screen: the spinner still gets
            // whatever rows were read before it, possibly none.
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", new com.droidbyme.dialoglib.DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                }
            });
            mensagem.show();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaCombo);
        comboUnidade.setAdapter(adapter);

        // Warehouses are requested at once for the unit the spinner now shows.
        getArmazens();
    }

    private void getArmazens(){
        // With no units listed there is nothing to query, so the warehouse spinner stays without
        // an adapter.
        if (comboUnidade.getSelectedItem() == null)
            return;
        List<String> strParametro = new ArrayList<>();
        // "0007-Matriz" gives codUnidade "0007"; every label built in setComboUnidade contains a
        // hyphen, so indexOf does not return -1 here.
        codUnidade = comboUnidade.getSelectedItem().toString();
        //Pegar só até primeiro hífen
        codUnidade = codUnidade.substring(0, codUnidade.indexOf("-"));
        strParametro.add(funcoes.getParametroToString("unidade", codUnidade));

        Intent it= new Intent(this, ConexaoREST.class);
        it.putExtra("sLogin", user_Login);
        it.putExtra("sSenha", user_Senha);
        it.putExtra("sConexao", url_BaseConexao);
        it.putExtra("metodo", "coletors/listar_armazens.json");
        // The parameter list is sent as its toString() text, one bracketed entry for the unit.
        it.putExtra("parametros", strParametro.toString());
        start_GetArmazens.launch(it);
    }
    ActivityResultLauncher<Intent> start_GetArmazens =registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result)
            -> {
        resultGetArmazens(result.getResultCode(), result.getData());
        if (result.getResultCode()==0) //Significa que teve algum erro de conexão, então temos que sair da aplicação!
            finalizaActivity(0);
    });
    private void resultGetArmazens(int resultCode, Intent data){
        String retorno = funcoes.analisaRetorno(UnidadeArmazem.this, resultCode, data);
        if (retorno.equals("")){
            String retornoTruncado = funcoes.getErroTruncado();
            if (!retornoTruncado.equals(""))
                funcoes.salvarErros(UnidadeArmazem.this, startIntent_all, retornoTruncado, user_Login, user_Senha, url_BaseConexao);
            finalizaActivity(0);
            return;
        }
        setComboArmazens(retorno);
    }
    /**
     * Works like setComboUnidade but with cod_wms and snome_wms, so a label such as "0012-Central"
     * later yields the code "0012".
     */
    private void setComboArmazens(String retorno){
        listaCombo = new ArrayList<>();
        try{
            JSONArray items = new JSONObject(retorno).getJSONArray("data");
            for (int i = 0; i < items.length(); i++){
                JSONObject itemLido = items.getJSONObject(i);
                codArmazem = itemLido.getString("cod_wms");
                //Completa com zeros à esquerda até 4 dígitos
                codArmazem = funcoes.padLeftZeros(codArmazem, 4);

                String nomeArmazem = itemLido.getString("snome_wms").trim();
                listaCombo.add(codArmazem + "-" + nomeArmazem);
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", new com.droidbyme.dialoglib.DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                }
            });
            mensagem.show();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaCombo);
        comboArmazem.setAdapter(adapter);
    }

    private void retornaUnidadeArmazem(){
        // Without a selected warehouse the button does nothing and the screen stays open.
        if (comboArmazem.getSelectedItem() == null)
            return;
        codArmazem = comboArmazem.getSelectedItem().toString();
        //Pegar só até primeiro hífen
        codArmazem = codArmazem.substring(0, codArmazem.indexOf("-"));

        // codUnidade comes from the last getArmazens call, that is, the last unit whose warehouses
        // were requested. The codes are handed over through the Funcoes setters, not the result
        // intent.
        funcoes.setUnidade(codUnidade);
        funcoes.setArmazem(codArmazem);

        finalizaActivity(1);
    }
}
