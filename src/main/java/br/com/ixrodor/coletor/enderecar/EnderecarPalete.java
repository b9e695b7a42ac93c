package br.com.ixrodor.coletor.enderecar;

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

/**
 * First screen of pallet addressing. The user picks a unit and then a warehouse, and the warehouse
 * code goes on to EnderecarPalete01.
 */
public class EnderecarPalete extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();

    private String url_BaseConexao;
    private String user_Login;
    private String user_Senha;


    private Spinner comboUnidade;
    private Spinner comboArmazem;
    private FloatingActionButton btnNextPage;

    private String codUnidade = "";
    private String codArmazem = "";

    private String sSistemaColetor;

    /**
     * Both combos share this field, but each set method assigns a new list. An adapter that is
     * already bound keeps the list it was built with.
     */
    private List<String> listaCombo;

    /**
     * The result is ignored. It serves error saving and the next screen, so this screen is shown
     * again, with the same selections, once EnderecarPalete01 finishes.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    ActivityResultLauncher<Intent> start_GetUnidades = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // ações  a executar depois da activity
                resultGetUnidades(result.getResultCode(), result.getData());
                // A canceled call closes the screen even when the result handler did not close it.
                if (result.getResultCode() == RESULT_CANCELED)
                    finalizaActivity();     //CASO TENHA APARECIDO ALGUM ERRO VOLTA PARA MENU
            });

    ActivityResultLauncher<Intent> start_GetArmazens = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // ações  a executar depois da activity
                resultGetArmazens(result.getResultCode(), result.getData());
                if (result.getResultCode() == RESULT_CANCELED)
                    finalizaActivity();     //CASO TENHA APARECIDO ALGUM ERRO VOLTA PARA MENU
            });

    //*METODOS LOCAIS*
    //*****************************************************
    private void finalizaActivity() {
        // Finaliza a activity e volta para tela inicial
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * Back always returns RESULT_CANCELED to the menu.
     */
    @Override
    public void onBackPressed() {
        finalizaActivity();
    }
    //***************************************************** FIM * * *

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unidade_armazem);
        setTitle("Endereçar PALETE");

        comboUnidade = findViewById(R.id.comboUnidade);
        comboArmazem = findViewById(R.id.comboArmazem);
        btnNextPage = findViewById(R.id.btnNextPage);

        // GET DADOS DA CONEXAO RECEBIDOS DO MENU
        Intent intentPrincipal = getIntent();
        // Each extra must be present: toString() on a missing one throws NullPointerException.
        user_Login = intentPrincipal.getSerializableExtra("sLogin").toString();
        user_Senha = intentPrincipal.getSerializableExtra("sSenha").toString();
        url_BaseConexao = intentPrincipal.getSerializableExtra("sConexao").toString();
        sSistemaColetor = intentPrincipal.getSerializableExtra("sSistemaColetor").toString();

        // The listener is registered before the first load so that selections made after the unit
        // list arrives are handled.
        eventos();  //CRIA AÇOES DOS CONTROLES
        getUnidades();
    }

    private void eventos() {
        comboUnidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A spinner also reports its first selection once an adapter is set. Every
                // selection change sends a new warehouse request and rebuilds the warehouse combo.
                getArmazens();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });
        btnNextPage.setOnClickListener(v -> acionaEnderecarPaletes());
    }


    //ROTINA: GET UNIDADES*
    //*****************************************************
    //METODO QUE CHAMA O WEBSERVICE
    private void getUnidades() {
        Intent intent = new Intent(this, ConexaoREST.class);

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/listar_unidades.json");
        // The unit list takes no parameters.
        intent.putExtra("parametros", new ArrayList());

        start_GetUnidades.launch(intent);
    }

    //RETORNO DO WEBSERVICE*
    private void resultGetUnidades(int resultCode, Intent dados) {
        // An empty string means failure. Any error text is then read from getErroTruncado and
        // saved before the screen closes.
        String retorno = funcoes.analisaRetorno(this, resultCode, dados);

        // PREENCHE COMBOBOX UNIDADES*
        if (retorno.equals("")) {
            //SALVA ERRO TRUNCADO
            String resultadoErro = funcoes.getErroTruncado();
            if (!resultadoErro.equals(""))
                funcoes.salvarErros(this, startIntent_all, resultadoErro, user_Login, user_Senha, url_BaseConexao);

            finalizaActivity();     //CASO TENHA APARECIDO ERRO VOLTA PARA MENU
        } else {
            setComboUnidade(retorno);        //SEM ERROS: INSERE OS ITENS DE UNIDADES NO COMBOBOX
        }
    }
    //***************************************************** FIM * * *


    //ROTINA: GET ARMAZENS*
    //*****************************************************
    //METODO QUE CHAMA O WEBSERVICE
    private void getArmazens() {
        List<String> strParametro = new ArrayList<String>();

        // Items have the form "code-name", so the code is the text before the first "-". For
        // example, "0012-CENTRAL" gives "0012". With no selection there is no request.
        if (comboUnidade.getSelectedItem() == null)
            return;
        codUnidade = comboUnidade.getSelectedItem().toString();
        // If the item has no "-", indexOf gives -1 and substring throws.
        codUnidade = codUnidade.substring(0, codUnidade.indexOf("-"));
        // The padded code is sent, as it appears in the combo.
        strParametro.add(funcoes.getParametroToString("unidade", codUnidade));

        Intent intent = new Intent(this, ConexaoREST.class);

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/listar_armazens.json");
        intent.putExtra("parametros", strParametro.toString());

        start_GetArmazens.launch(intent);
    }

    //RETORNO DO WEBSERVICE*
    private void resultGetArmazens(int resultCode, Intent dados) {
        String retorno = funcoes.analisaRetorno(this, resultCode, dados);

        // PREENCHE COMBOBOX ARMAZENS*
        if (retorno.equals("")) {
            //SALVA ERRO TRUNCADO
            String resultadoErro = funcoes.getErroTruncado();
            if (!resultadoErro.equals(""))
                funcoes.salvarErros(this, startIntent_all, resultadoErro, user_Login, user_Senha, url_BaseConexao);

            finalizaActivity();     //CASO TENHA APARECIDO ERRO VOLTA PARA MENU
        } else {
            setComboArmazens(retorno);       //SEM ERROS: INSERE OS ITENS DE ARMAZENS NO COMBOBOX
        }
    }
    //***************************************************** FIM * * *

    private DroidDialog.Builder mensagem;


    //ROTINA: MONTA COMBOBOX UNIDADES*
    //*****************************************************
    private void setComboUnidade(String retorno) {
        // RETORNO: {"data":[{"npr_uni":1234,"snome_uni":"nome..."},{...}]}

        listaCombo = new ArrayList<String>();
        // On a parse error the dialog is shown. The adapter still receives the items added before
        // the failure, and getArmazens still runs.
        try {
            JSONObject jsonObject = new JSONObject(retorno);
            JSONArray items = jsonObject.getJSONArray("data");

            //SALVA CADA ITEM JSON EM UM ITEM DA LISTA COMBOBOX
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);

                //LE 1º CAMPO: CÓDIGO UNIDADE
                codUnidade = itemLido.getString("npr_uni");
                // Pads to 4 digits, so 12 is shown as 0012.
                codUnidade = funcoes.padLeftZeros(codUnidade, 4);   //ZEROS A ESQUERDA

                //LE 2º CAMPO: NOME DA UNIDADE
                String nomeUnidade = itemLido.getString("snome_uni").trim();

                //MONTA ITEM DO COMBOBOX
                listaCombo.add(codUnidade + "-" + nomeUnidade);
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", Dialog::dismiss);
            mensagem.show();
        }
        //CRIA ADAPTER E ALIMENTA O COMBOBOX
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listaCombo);
        // Setting the adapter selects position 0.
        comboUnidade.setAdapter(adapter);

        //ALIMENTA ARMAZENS DA UNIDADE SELECIONADA
        getArmazens();
    }
    //***************************************************** FIM * * *


    //ROTINA: MONTA COMBOBOX ARMAZENS*
    //*****************************************************
    private void setComboArmazens(String retorno) {
        // RETORNO: {"data":[{"cod_wms":1234,"snome_wms":"nome..."},{...}]}

        listaCombo = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(retorno);
            JSONArray items = jsonObject.getJSONArray("data");

            //SALVA CADA ITEM JSON EM UM ITEM DA LISTA COMBOBOX
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);

                //LE 1º CAMPO: CÓDIGO ARMAZEM
                codArmazem = itemLido.getString("cod_wms");
                // Same 4-digit padding as the unit code.
                codArmazem = funcoes.padLeftZeros(codArmazem, 4);   //ZEROS A ESQUERDA

                //LE 2º CAMPO: NOME DO ARMAZEM
                String nomeArmazem = itemLido.getString("snome_wms").trim();

                //MONTA ITEM DO COMBOBOX
                listaCombo.add(codArmazem + "-" + nomeArmazem);
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.toString());
            mensagem.positiveButton("Ok", Dialog::dismiss);
            mensagem.show();
        }
        //CRIA ADAPTER E ALIMENTA O COMBOBOX
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listaCombo);
        // The warehouse code is not read here. It is only taken from the selection when the button
        // is pressed.
        comboArmazem.setAdapter(adapter);
    }
    //***************************************************** FIM * * *


    private void acionaEnderecarPaletes() {
        // Same "code-name" split as the unit. An empty warehouse list leaves no selection, and
        // then nothing is opened.
        if (comboArmazem.getSelectedItem() == null)
            return;
        codArmazem = comboArmazem.getSelectedItem().toString();
        codArmazem = codArmazem.substring(0, codArmazem.indexOf("-"));

        Intent intent = new Intent(this, EnderecarPalete01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("codArmazem", codArmazem);

        // Only the padded warehouse code is passed on, not the unit.
        startIntent_all.launch(intent);
    }

}  // END: class EnderecarPalete*
