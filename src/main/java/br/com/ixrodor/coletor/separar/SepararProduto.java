/*
 * Runs the picking screen of a warehouse collector: it lists free pickings from the server, lets
 * the user type or tap a picking code, validates it and hands the server's answer to
 * SepararProduto01. Every server call is a ConexaoREST activity started through a result launcher
 * held in a field, and its callback decides the next step. On start the screen either forwards a
 * pending item to SepararCountBack or asks the server about an open box, offers to close it
 * through SepararProduto04, and then lists the pickings. The field retorno carries the last
 * response from one callback to the next step, and nSequenciaPosicao carries a seq_pos from one
 * validation to a later revalidation.
 */
package br.com.ixrodor.coletor.separar;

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

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.AdapterCardView;
import br.com.ixrodor.coletor.adapters.ItemListViewCard;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SepararProduto extends AppCompatActivity {

    /**
     * One helper instance used for parsing responses, building dialogs and saving errors in every
     * callback.
     */
    private final Funcoes funcoes = new Funcoes();
    private DroidDialog.Builder mensagem;
    /**
     * retorno is filled by the list and validation callbacks and then read by preencheListView or
     * VerificaRetornoWSaida, so those two must only run after such a callback has set it.
     */
    private String retorno, user_Login, user_Senha, url_BaseConexao, nSequenciaPosicao, sSistemaColetor;
    private List<ItemListViewCard> listaItens;
    private String pendencia;
    private Button btValidar;
    private EditText editEtiquetawEstoque;
    private ListView listView;

    /**
     * Shared launcher for child screens whose result is ignored.
     */
    final ActivityResultLauncher<Intent> startIntent_all =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                    });

    /**
     * Returns result code 1 with the intent this screen was started with, both on back press and
     * after the "saida alterada" dialog.
     */
    private void finalizaActivity() {
        setResult(1,getIntent());
        finish();
    }

    /**
     * super is not called, so leaving by back always goes through finalizaActivity and the caller
     * always gets code 1.
     */
    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    /**
     * Each extra read below must be present, because toString is called on the value directly and
     * a missing extra would throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_validar);
        this.setTitle("Separar produto");

        // Recebe parametros do menu anterior
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        pendencia = getIntent().getSerializableExtra("pendencia").toString();

        // Associa variaveis
        editEtiquetawEstoque = findViewById(R.id.editEtiquetawEstoque);
        editEtiquetawEstoque.setHint("Código da wSaída");
        btValidar = findViewById(R.id.btValidar);
        listView = findViewById(R.id.listaDocumentos);

        // Preenche variaveis
        listaItens = new ArrayList<>();
        // An empty sequence means validation sends only cod_we, without seq_pos.
        nSequenciaPosicao = "";

        // Listeners are set and the field is reset before the first server call, so a fast
        // response finds the views ready.
        eventos();
        setEditWEstoque();

        // Analisa se a tela de pendencia abriu esta tela
        if (!pendencia.equals("")) {
            AnalisaPendencia();
        } else {

            // Procura por caixa aberta e pede para fechar
            verificaTemCaixa();
        }

    }

    private void eventos() {

        btValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual press starts from the beginning, so a seq_pos kept from an earlier
                // validation is not reused.
                nSequenciaPosicao = "";
                ValidarSaida();
            }
        });

        // Tapping a card copies its title into the field and simulates the button, so a tapped
        // picking goes through the same validation as a typed one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                ItemListViewCard itemListViewCard = (ItemListViewCard) item;

                editEtiquetawEstoque.setText(itemListViewCard.getLblTitulo());

                btValidar.performClick();
            }
        });
    }

    /**
     * Resets the entry state after a failure or before a reload: empty text, focus on the field
     * and the button shown.
     */
    private void setEditWEstoque() {
        editEtiquetawEstoque.setText("");
        editEtiquetawEstoque.setFocusable(true);
        editEtiquetawEstoque.requestFocus();
        btValidar.setVisibility(View.VISIBLE);
    }

    /**
     * Reads unit, warehouse, position, product code and name from the pendencia JSON and also
     * passes the whole pendencia as "retorno".
     */
    private void AnalisaPendencia() {
        Intent itVerificaPendencia = new Intent(this,SepararCountBack.class);
        itVerificaPendencia.putExtra("sLogin",user_Login);
        itVerificaPendencia.putExtra("sSenha",user_Senha);
        itVerificaPendencia.putExtra("sConexao",url_BaseConexao);
        itVerificaPendencia.putExtra("sSistemaColetor",sSistemaColetor);
        itVerificaPendencia.putExtra("retorno",pendencia);
        itVerificaPendencia.putExtra("unidade",funcoes.getValorFromData(pendencia,"snome_uni"));
        itVerificaPendencia.putExtra("armazem",funcoes.getValorFromData(pendencia,"snome_wms"));
        itVerificaPendencia.putExtra("posicao",funcoes.getValorFromData(pendencia,"sshow_wmse"));
        itVerificaPendencia.putExtra("codproduto",funcoes.getValorFromData(pendencia,"scod_for_prod"));
        itVerificaPendencia.putExtra("descricao",funcoes.getValorFromData(pendencia,"snome_prod"));

        startIntent_all.launch(itVerificaPendencia);
    }

    // <editor-fold defaultstate="collapsed" desc="Retorno Lista Pendentes">

    private void listaDocumentosPendentes() {

        // Emptying the field here means a later button press with nothing typed refreshes this
        // list again.
        setEditWEstoque();

        // Faz a chamada do serviço rest do servidor para pegar os itens das saidas abertas
        Intent itConexao = new Intent(this, ConexaoREST.class);

        // Login com usuario e senha para conectar no servidor
        itConexao.putExtra("sLogin", user_Login);
        itConexao.putExtra("sSenha", user_Senha);
        itConexao.putExtra("sConexao", url_BaseConexao);

        // Metodo de conexao (Metodo REST) que ira rodar no servidor
        itConexao.putExtra("metodo", "coletors/listar_pickings_livres.json");

        // Adiciona Parametros ao metodo
        itConexao.putExtra("parametros", new ArrayList<String>().toString());
        start_ListaDocumentosPendentes.launch(itConexao);

    }

    final ActivityResultLauncher<Intent> start_ListaDocumentosPendentes = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoListaDocumentosPendentes(result.getResultCode(), result.getData()));

    /**
     * On failure the error text is saved when there is one and retorno is set back to "", so
     * preencheListView runs either way and shows an empty list instead of stale data.
     */
    private void retornoListaDocumentosPendentes(int resultCode, Intent data) {
        retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            setEditWEstoque();
            retorno = funcoes.getErroTruncado();
            if(!retorno.equals("")){
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            retorno = "";
        }

        // Preenche a lista com os itens recebidos do servidor
        preencheListView();
    }

    private void preencheListView() {

        // Remove itens antigos
        listaItens.clear();

        // Valida se existe algum item na lista
        if (!retorno.equals("")) {
            try {
                // Converte o retorno para JsonArray
                JSONObject jsonRootObject = new JSONObject(retorno);
                JSONArray jsonArray;
                // The response must be an object with a "data" array; any other shape throws and
                // goes to the catch below.
                jsonArray = jsonRootObject.getJSONArray("data");

                List<List> ListLabelConteudo = new ArrayList<>();

                // Faz um loop do jsonArray, aonde display o item na tela
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Le o item do JsonArray
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Preenche o array LabelConteudo
                    ListLabelConteudo.clear();

                    String lblConteudo = "";
                    String txtConteudo = "";

                    // The first row uses cod_we as its label with empty text and colour "0", ahead
                    // of the coloured detail rows.
                    lblConteudo = jsonObject.getString("cod_we");
                    txtConteudo = "";
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"0"));

                    lblConteudo = "wSaída:";
                    txtConteudo = jsonObject.getString("cod_we");
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"#FF0000"));

                    // The hospital picking row is added only when bvarejo_picking is exactly "1";
                    // getString throws when a key is missing, which aborts the loop.
                    if(jsonObject.getString("bvarejo_picking").equals("1")) {
                        lblConteudo = "PICKING HOSPITALAR:";
                        txtConteudo = "PICKING HOSPITALAR";
                        ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"#FF0000"));
                    }

                    lblConteudo = "Cliente:";
                    txtConteudo = jsonObject.getString("snome_wcli");
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"#0000FF"));

                    lblConteudo = "Pedido:";
                    txtConteudo = jsonObject.getString("nnumero_ped");
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"#339900"));

                    lblConteudo = "Feito:";
                    // The server's percentage gets a sign appended, for example "45" becomes
                    // "45%".
                    txtConteudo = jsonObject.getString("picado") + "%";
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,"#0000FF"));

                    listaItens.add(new ItemListViewCard(ListLabelConteudo,false,"#FFFFFF"));

                }
            } catch (Exception erro) {
                // Rows added before the failing item stay in listaItens and are still shown,
                // because the adapter is built after the try block.
                mensagem = funcoes.mensagem(this,0,"Erro","Foi recebido informações truncadas! " + erro);
                mensagem.positiveButton("Ok",dialog -> {
                    dialog.dismiss();
                });
                mensagem.show();
            }
        }

        // Alimenta a lista com os itens
        AdapterCardView adapter = new AdapterCardView(this, listaItens,R.layout.layout_cardview,1,1);
        adapter.notifyDataSetChanged();

        listView.setAdapter(adapter);

    }

    // </editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Validar Saida">

    private void ValidarSaida() {

        // The cleaned code is written back to the field, so the value sent to the server and later
        // passed as "picking" is the cleaned one.
        editEtiquetawEstoque.setText(funcoes.RemovePosAmb(editEtiquetawEstoque.getText().toString()));

        // An empty field turns the button into a refresh of the pickings list instead of a
        // validation.
        if (editEtiquetawEstoque.getText().toString().trim().equals("")) {
            listaDocumentosPendentes();
        } else {
            List<String> strParametro = new ArrayList<>();
            // The parameter list is sent as its toString form, for example "[a, b]" when seq_pos
            // is added.
            strParametro.add(funcoes.getParametroToString("cod_we", editEtiquetawEstoque.getText().toString()));

            // seq_pos is set only by VerificaRetornoWSaida, so it is sent when result code 2 comes
            // back from SepararProduto01.
            if (!nSequenciaPosicao.equals("")) {
                strParametro.add(funcoes.getParametroToString("seq_pos", nSequenciaPosicao));
            }

            // Faz a chamada do serviço rest do servidor para pegar os itens da saida do codigo selecionado
            Intent itConexao = new Intent(this, ConexaoREST.class);

            // Login com usuario e senha para conectar no servidor
            itConexao.putExtra("sLogin", user_Login);
            itConexao.putExtra("sSenha", user_Senha);
            itConexao.putExtra("sConexao", url_BaseConexao);

            // Metodo de conexao (Metodo REST) que ira rodar no servidor
            itConexao.putExtra("metodo", "coletors/separacao_produtos.json");

            // Adiciona Parametros ao metodo
            itConexao.putExtra("parametros", strParametro.toString());
            start_ValidarSaida.launch(itConexao);
        }
    }

    final ActivityResultLauncher<Intent> start_ValidarSaida = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoValidarSaida(result.getResultCode(), result.getData()));

    private void retornoValidarSaida(int resultCode, Intent data) {
        retorno = funcoes.analisaRetorno(this, resultCode, data);
        // An empty result from analisaRetorno is taken as failure: the field is reset and the
        // error text, if any, is saved.
        if (retorno.equals("")) {
            setEditWEstoque();
            retorno = funcoes.getErroTruncado();
            if(!retorno.equals("")){
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
        } else {

            // Analisa se a saida esta derrubada
            String status = funcoes.getValorChaveREST(retorno, "status");

            // A picking whose status is "DERRUBADA" needs confirmation before it opens; any other
            // status opens at once.
            if (status.equals("DERRUBADA")) {
                verificaDerrubada();
            } else {
                VerificaRetornoWSaida();
            }
        }
    }

    private void verificaDerrubada() {
        // retorno still holds the validation response while this dialog is open, so "Sim" opens
        // the child screen with that same response.
        mensagem = funcoes.mensagem(this,3,"Por favor... Confirme!","Esta saída pertence a uma DERRUBADA. Deseja continuar?");

        mensagem.positiveButton("Sim",new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                VerificaRetornoWSaida();
            }
        });

        mensagem.negativeButton("Não",new  DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                droidDialog.dismiss();
                setEditWEstoque();
            }
        });
        mensagem.show();
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Valida Retorno WSaida">

    private void VerificaRetornoWSaida() {
        // bvarejo_picking is optional; if reading it throws, the child gets an empty string.
        String bVarejo_picking = "";
        try {
            bVarejo_picking = funcoes.getValorFromData(retorno, "bvarejo_picking");
        } catch (Exception ignored) {
        }

        // Kept so result code 2 can revalidate the same code with this seq_pos.
        nSequenciaPosicao = funcoes.getValorFromData(retorno, "seq_pos");

        Intent itVerificaWSaida = new Intent(this, SepararProduto01.class);

        // Login com usuario e senha para conectar no servidor
        itVerificaWSaida.putExtra("sLogin", user_Login);
        itVerificaWSaida.putExtra("sSenha", user_Senha);
        itVerificaWSaida.putExtra("sConexao", url_BaseConexao);
        itVerificaWSaida.putExtra("sSistemaColetor", sSistemaColetor);
        itVerificaWSaida.putExtra("retorno", retorno);
        // The field text at this moment is the validated code, since validation wrote the cleaned
        // value back.
        itVerificaWSaida.putExtra("picking", editEtiquetawEstoque.getText().toString());
        itVerificaWSaida.putExtra("bvarejo_picking", bVarejo_picking);
        itVerificaWSaida.putExtra("pendencia", pendencia);
        start_VerificaRetornoWSaida.launch(itVerificaWSaida);

    }

    /**
     * Only the result code matters here; any data the child returns is ignored.
     */
    final ActivityResultLauncher<Intent> start_VerificaRetornoWSaida = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoVerificaRetornoWSaida(result.getResultCode()));

    /**
     * 1 runs the open-box check again, which then lists pickings. 2 revalidates the same code with
     * the saved seq_pos. 3 revalidates the same code from the start. 1000 means the exit was
     * changed elsewhere, so the user is told and this screen closes. Any other code leaves the
     * screen as it is.
     */
    private void retornoVerificaRetornoWSaida(int resultCode) {
        // Each code is checked on its own and at most one branch matches; with 1000 the screen
        // closes only after the user confirms the dialog.
        if (resultCode == 1000) {
            mensagem = funcoes.mensagem(this,0,"Erro","Sua saida foi alterada! Selecione-a novamente!");
            mensagem.positiveButton("Ok",dialog -> {
                dialog.dismiss();
                finalizaActivity();
            });
            mensagem.show();
        }
        if (resultCode == 1) {
            verificaTemCaixa();
        }
        if (resultCode == 2) {
            ValidarSaida();
        }
        if (resultCode == 3) {
            // Clearing first makes the revalidation send only cod_we, unlike code 2.
            nSequenciaPosicao = "";
            ValidarSaida();
        }
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Verificar se tem caixa">

    private void verificaTemCaixa() {
        // Faz a chamada do serviço rest do servidor para verificar se ha caixa aberta
        Intent itConexao = new Intent(this,ConexaoREST.class);

        // Login com usuario e senha para conectar no servidor
        itConexao.putExtra("sLogin",user_Login);
        itConexao.putExtra("sSenha",user_Senha);
        itConexao.putExtra("sConexao",url_BaseConexao);

        // Metodo de conexao (Metodo REST) que ira rodar no servidor
        itConexao.putExtra("metodo","coletors/tem_caixa.json");

        // Adiciona Parametros ao metodo
        itConexao.putExtra("parametros",new ArrayList<String>().toString());
        start_VerificaTemCaixa.launch(itConexao);
    }

    final ActivityResultLauncher<Intent> start_VerificaTemCaixa = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoVerificaTemCaixa(result.getResultCode(), result.getData()));

    /**
     * This local retorno hides the field, so the box check never changes the response used by
     * listing or validation.
     */
    private void retornoVerificaTemCaixa(int resultCode, Intent data) {

        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")) {
            retorno = funcoes.getErroTruncado();
            if(!retorno.equals("")){
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            // On failure the method returns without listing, so the pickings list stays as it was.
            return;
        } else {

            // The box number is read from the nested "data" value, not from the top of the
            // response.
            retorno = funcoes.getValorChaveREST(retorno, "data");
            String numero_caixa = funcoes.getValorChaveREST(retorno, "numero_caixa");

            // Se tiver caixa aberta pergunta se quer fechar
            if (!numero_caixa.equals("")) {
                mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!", "Voce tem caixa aberta! Deseja fechar?");
                mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        fecharCaixa(numero_caixa);
                    }
                });
                mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
                    @Override
                    public void onNegative(Dialog droidDialog) {
                        droidDialog.dismiss();
                        listaDocumentosPendentes();
                    }
                });
                mensagem.show();
                // Without this return the list would load behind the dialog before the user
                // answers.
                return;
            }

        }

        // Reached only when the response shows no open box.
        listaDocumentosPendentes();
    }

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Fecha Caixa">

    private void fecharCaixa(String numero_caixa) {

        // The box number from tem_caixa is passed on so the closing screen works on that box.
        Intent itFecharCaixa = new Intent(this,SepararProduto04.class);
        itFecharCaixa.putExtra("sLogin",user_Login);
        itFecharCaixa.putExtra("sSenha",user_Senha);
        itFecharCaixa.putExtra("sConexao",url_BaseConexao);
        itFecharCaixa.putExtra("numero_caixa",numero_caixa);
        start_FecharCaixa.launch(itFecharCaixa);

    }

    final ActivityResultLauncher<Intent> start_FecharCaixa = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoFecharCaixa(result.getResultCode(), result.getData()));

    /**
     * The pickings list loads only after the box closes successfully; on failure the error is
     * saved and the screen stays as it is.
     */
    private void retornoFecharCaixa(int resultCode, Intent data) {

        String retornoCaixa = funcoes.analisaRetorno(this, resultCode, data);
        if (retornoCaixa.equals("")) {
            retornoCaixa = funcoes.getErroTruncado();
            if(!retornoCaixa.equals("")){
                funcoes.salvarErros(this, startIntent_all, retornoCaixa, user_Login, user_Senha, url_BaseConexao);
            }
        } else {

            // Limpa o numero da caixa para nao cair mais aqui
            funcoes.setNumeroCaixa("");

            // Lista saidas pendentes
            listaDocumentosPendentes();
        }

    }

    //</editor-fold>

}
