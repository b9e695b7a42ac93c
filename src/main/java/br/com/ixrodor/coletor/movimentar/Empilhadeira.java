/*
 * Lists the forklift's pending raise and lower orders, narrows them by a typed position and a
 * direction spinner, and hands one order to Empilhadeira01. Pressing btValidar or btFiltrar calls
 * listarEmpilhadeira, which starts ConexaoREST with a "sshow_wmse" parameter. The JSON reply is
 * kept in retorno, and preencheListView rebuilds the rows from it locally, so text and spinner
 * changes re-filter without a new request. A tapped row, or typed text that passes both Funcoes
 * checks, opens Empilhadeira01. Whatever that screen returns, the list is cleared and fetched
 * again. tipoOrdem and listaIdRequisicao hold one entry per displayed row, in row order.
 */
package br.com.ixrodor.coletor.movimentar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.AdapterCardImagem;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Empilhadeira extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    /**
     * Cleared right before each GeraListView call, so the view is blanked while a request or the
     * next screen is pending.
     */
    private ArrayList<Object> listaItens;
    /**
     * Holds "SUBIR" or "DESCER" for each visible row; the click listener reads it by row position,
     * so it must be filled in the same order as the adapter lists.
     */
    private ArrayList<String> tipoOrdem;
    /**
     * Order id for each visible row, index-aligned with tipoOrdem and the card adapter.
     */
    private ArrayList<String> listaIdRequisicao;
    private ListView listView;
    private Spinner comboFiltro;
    private EditText editPosicao;
    private Button btValidar;
    private Button btFiltrar;

    /**
     * Last raw JSON reply, or "" after a failed request; preencheListView re-reads it on every
     * filter change.
     */
    private String retorno;
    /**
     * Command sent to Empilhadeira01; it is "" when the position was typed or scanned rather than
     * picked from a row.
     */
    private String executarComando;
    private String idRequisicao;
    /**
     * Set by btFiltrar; listarEmpilhadeira turns it off again when the field is empty.
     */
    private boolean filtrar;
    /**
     * Stays false until the first reply arrives, so text and spinner events don't rebuild the list
     * before any data exists.
     */
    private boolean jaConsultou;

    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String sSistemaColetor;

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    private void finalizaActivity() {
        // Returns result code 1 with the intent this activity was started with.
        setResult(1, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empilhadeira);
        this.setTitle("Movimentar EMPILHADEIRA");

        retorno = "";
        idRequisicao = "";
        filtrar = false;
        jaConsultou = false;

        // A missing extra makes requireNonNull throw, so the activity fails in onCreate instead of
        // holding a null login.
        user_Login = Objects.requireNonNull(getIntent().getSerializableExtra("sLogin")).toString();
        user_Senha = Objects.requireNonNull(getIntent().getSerializableExtra("sSenha")).toString();
        url_BaseConexao = Objects.requireNonNull(getIntent().getSerializableExtra("sConexao")).toString();
        sSistemaColetor = Objects.requireNonNull(getIntent().getSerializableExtra("sSistemaColetor")).toString();

        listView = findViewById(R.id.detalhe);
        editPosicao = findViewById(R.id.editPosicao);
        editPosicao.setHint("Posição ou filtragem");
        comboFiltro = findViewById(R.id.comboFiltro);
        btValidar = findViewById(R.id.btValidar);
        btFiltrar = findViewById(R.id.btFiltrar);

        List<String> lista = new ArrayList<>();
        lista.add("Todos");
        lista.add("Subir");
        lista.add("Descer");
        // Spinner positions are read as numbers by preencheListView: 0 shows all rows, 1 only
        // SUBIR and 2 only the others.
        comboFiltro.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lista));

        listaItens = new ArrayList<>();
        tipoOrdem = new ArrayList<>();
        listaIdRequisicao = new ArrayList<>();

        eventos();
        setFocusPosicao();
    }

    private void eventos() {
        listView.setOnItemClickListener((adapterView, view, position, l) -> {
            // Detalhes do ListView
            Object itemObject = adapterView.getAdapter().getItem(position);
            // The tapped row's position indexes the parallel lists filled by preencheListView, so
            // they must be in step with the adapter.
            executarComando = tipoOrdem.get(position);
            idRequisicao = listaIdRequisicao.get(position);
            // setText fires onTextChanged before executarEmpilhadeira runs, which can re-filter
            // the list or launch on its own if the text passes both checks.
            editPosicao.setText(itemObject.toString());
            executarEmpilhadeira();
        });

        editPosicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On each edit, text that passes both Funcoes checks opens the next screen at
                // once, using whatever command and id are current ("" unless a row was tapped).
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    if (funcoes.VerificaPosicao(s.toString())) {
                        executarEmpilhadeira();
                    }
                }
                // After the first reply, every edit re-filters the cached reply instead of
                // querying again.
                if (jaConsultou) {
                    preencheListView();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        comboFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (jaConsultou) {
                    preencheListView();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        btValidar.setOnClickListener(v -> listarEmpilhadeira());

        btFiltrar.setOnClickListener(v -> filtrarEmpilhadeira());
    }

    private void setFocusPosicao() {
        // Zera a posição para o recebimento
        editPosicao.setText("");
        editPosicao.requestFocus();
        // Clears the command so a later typed position is sent without a stale one from an earlier
        // row.
        executarComando = "";
    }

    private void listarEmpilhadeira() {
        // An empty field always turns filter mode off, even if btFiltrar set it.
        if (editPosicao.getText().toString().trim().isEmpty()) {
            filtrar = false;
        }

        listaItens.clear();
        listView.setAdapter(funcoes.GeraListView(this, listaItens, 4));

        List<String> strParametro = new ArrayList<>();

        if (filtrar) {
            // In filter mode the uppercased text goes to the server, so "a01" is sent as "A01";
            // otherwise the parameter is sent empty.
            strParametro.add(funcoes.getParametroToString("sshow_wmse", editPosicao.getText().toString().toUpperCase()));
        } else {
            strParametro.add(funcoes.getParametroToString("sshow_wmse", ""));
        }

        listaItens.clear();
        listView.setAdapter(funcoes.GeraListView(this, listaItens, 4));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        // The parameter list travels as List.toString() text, for example "[...]" with one
        // element.
        intent.putExtra("parametros", strParametro.toString());
        intent.putExtra("metodo", "coletors/listar_ordens_empilhadeira.json");
        start_listarEmpilhadeira.launch(intent);
    }

    /**
     * Launcher handed to salvarErros; its result is ignored.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Retorno não importa.
            });

    /**
     * Launchers are registered as field initializers because registerForActivityResult must run
     * before the activity is started.
     */
    ActivityResultLauncher<Intent> start_listarEmpilhadeira = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoListarEmpilhadeira(result.getResultCode(), result.getData()));

    private void retornoListarEmpilhadeira(int resultCode, Intent data) {
        // When analisaRetorno gives "", the request is treated as failed: the field is reset, any
        // truncated error is sent to salvarErros, and retorno is left empty, so the list below
        // shows no rows.
        retorno = funcoes.analisaRetorno(Empilhadeira.this, resultCode, data);
        if (retorno.isEmpty()) {
            setFocusPosicao();
            retorno = funcoes.getErroTruncado();
            if (!retorno.isEmpty()) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            retorno = "";
        }

        jaConsultou = true;
        preencheListView();
    }

    private void preencheListView() {
        ArrayList<String> lblPosicao = new ArrayList<>();
        ArrayList<String> lblDescricao = new ArrayList<>();
        ArrayList<String> lblObservacao = new ArrayList<>();
        int idImagem;
        ArrayList<Integer> imagem = new ArrayList<>();
        // The spinner position decides which directions are kept (see the spinner setup in
        // onCreate).
        int idCombo = comboFiltro.getSelectedItemPosition();

        String rua1 = "";
        String rua2 = "";
        boolean listaRuas = false;

        String RUAS = "ABCDEFGHIJKLMNOPQRSTUVXYWZ";

        listaItens.clear();
        tipoOrdem.clear();
        listaIdRequisicao.clear();

        // Example: "AB" sets rua1="A" and rua2="B", so listaRuas is true and a row is kept if its
        // position contains "A" or "B". Text of any other length only uses the substring test
        // further down.
        String posicaoFiltragem = editPosicao.getText().toString().trim().toUpperCase();
        if (!posicaoFiltragem.isEmpty()) {
            if (posicaoFiltragem.length() == 2) {
                String r1 = posicaoFiltragem.substring(0, 1);
                if (RUAS.contains(r1)) {
                    rua1 = r1;
                }
                String r2 = posicaoFiltragem.substring(1, 2);
                if (RUAS.contains(r2)) {
                    rua2 = r2;
                }
                if (!rua1.isEmpty() && !rua2.isEmpty()) {
                    listaRuas = true;
                }
            }
        }

        // On an empty retorno the adapter is still replaced with an empty card list.
        if (!retorno.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(retorno);
                JSONArray items = jsonObject.getJSONArray("data");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemLido = items.getJSONObject(i);

                    String posicaoOrigem = itemLido.getString("sshow_wmse").trim().toUpperCase();

                    boolean listarItem = false;

                    if (listaRuas) {
                        int posicaoSearch = posicaoOrigem.indexOf(rua1);
                        if (posicaoSearch > -1) {
                            listarItem = true;
                        }
                        if (!listarItem) {
                            posicaoSearch = posicaoOrigem.indexOf(rua2);
                            if (posicaoSearch > -1) {
                                listarItem = true;
                            }
                        }
                    }
                    if (!listarItem) {
                        // A substring match is tried when the letter test fails; "A01" keeps rows
                        // whose position contains "A01", and an empty filter keeps every row
                        // because indexOf("") returns 0.
                        if (posicaoOrigem.indexOf(posicaoFiltragem) > -1) {
                            listarItem = true;
                        }
                    }

                    if (listarItem) {
                        String ordem = itemLido.getString("ordem");
                        // Example: an order "DESCER" with spinner position 1 is dropped, and
                        // "SUBIR" with position 2 is dropped.
                        if (ordem.equals("SUBIR")) {
                            if (idCombo != 0 && idCombo != 1) {
                                listarItem = false;
                            }
                        } else {
                            if (idCombo != 0 && idCombo != 2) {
                                listarItem = false;
                            }
                        }

                        if (listarItem) {
                            lblPosicao.add(itemLido.getString("sshow_wmse"));
                            lblDescricao.add(itemLido.getString("id") + " - " + itemLido.getString("armazem"));
                            lblObservacao.add(itemLido.getString("cliente"));
                            listaIdRequisicao.add(itemLido.getString("id"));
                            // Any order value other than "SUBIR" is shown and stored as "DESCER".
                            if (itemLido.getString("ordem").equals("SUBIR")) {
                                idImagem = R.drawable.img_subir;
                                tipoOrdem.add("SUBIR");
                            } else {
                                idImagem = R.drawable.img_descer;
                                tipoOrdem.add("DESCER");
                            }

                            imagem.add(idImagem);
                        }
                    }
                }

            } catch (Exception erro) {
                // A missing key or malformed reply shows this dialog and returns before the
                // adapter is replaced. The parallel lists may then already be partly filled.
                DroidDialog.Builder mensagem = funcoes.mensagem(Empilhadeira.this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
                mensagem.positiveButton("Ok", Dialog::dismiss);
                mensagem.show();
                return;
            }
        }

        // The four lists are built together, so they always have the same length and order.
        AdapterCardImagem adapterCardImagem = new AdapterCardImagem(
                Empilhadeira.this,
                lblPosicao,
                lblDescricao,
                lblObservacao,
                imagem);
        adapterCardImagem.notifyDataSetChanged();
        listView.setAdapter(adapterCardImagem);
    }

    private void executarEmpilhadeira() {
        listaItens.clear();
        listView.setAdapter(funcoes.GeraListView(this, listaItens, 4));

        Intent intent = new Intent(this, Empilhadeira01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        // The field text becomes the position that Empilhadeira01 requires the operator to match.
        intent.putExtra("sshow_wmse", editPosicao.getText().toString());
        intent.putExtra("comando", executarComando);
        intent.putExtra("idRequisicao", idRequisicao);
        start_ExecutarEmpilhadeira.launch(intent);
    }

    ActivityResultLauncher<Intent> start_ExecutarEmpilhadeira = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoExecutarEmpilhadeira());

    /**
     * Runs on any return from Empilhadeira01, success or back press. Clearing the field makes
     * listarEmpilhadeira fetch unfiltered.
     */
    private void retornoExecutarEmpilhadeira() {
        executarComando = "";
        idRequisicao = "";
        editPosicao.setText("");
        listarEmpilhadeira();
    }

    private void filtrarEmpilhadeira() {
        // Each setText fires the TextWatcher, so cleaning the text can itself trigger a launch or
        // a re-filter.
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));
        editPosicao.setText(editPosicao.getText().toString().trim());

        // Empty after cleanup: warn and refocus instead of turning filter mode on.
        if (editPosicao.getText().toString().trim().isEmpty()) {
            DroidDialog.Builder mensagem = funcoes.mensagem(Empilhadeira.this, 3, "Atenção", "Selecione uma POSIÇÃO para filtragem! ");
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                editPosicao.setText("");
                editPosicao.requestFocus();
            });
            mensagem.show();
            return;
        }

        filtrar = true;
        listarEmpilhadeira();
    }
}
