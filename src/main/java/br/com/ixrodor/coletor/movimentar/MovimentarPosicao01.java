package br.com.ixrodor.coletor.movimentar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Origin step. It reads a position from a barcode scanner or the camera and asks the server which
 * movements to make. It then opens MovimentarPosicao02 with those movements.
 */
public class MovimentarPosicao01 extends AppCompatActivity {

    private EditText editPosicao;
    private ImageView imgQrCodePosicao;

    // Declarações Intents
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), 
        result -> {
        });
    ActivityResultLauncher<Intent> start_CriarMovimentacaoPosicao = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), 
        result -> retornoCriarMovimentacaoPosicao(result.getResultCode(), result.getData()));
    /**
     * The result code from the destination screen is passed straight back to this screen's caller.
     */
    ActivityResultLauncher<Intent> start_MovimentarPosicaoDestino = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> finalizaActivity(result.getResultCode()));
    ActivityResultLauncher<Intent> start_ViewCameraPosicao = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> retornoViewCamera(result.getData()));

    // Classes e Variáveis Globais
    private final Funcoes funcoes = new Funcoes();
    private String user_Login, user_Senha, url_BaseConexao, sSistemaColetor, listaArmazem;
    private String codArmazem = "", Movimentacoes="";

    private void finalizaActivity(int codigoRetorno){
        setResult(codigoRetorno, getIntent());
        finish();
    }

    /*
        Ao pressionar o botão VOLTAR
    */
    @Override
    public void onBackPressed() {
        // Back reports 1 here. MovimentarPosicao launches this screen through startIntent_all,
        // which ignores the code.
        finalizaActivity(1);
    }

    /*
        Tratamento inicial ao criar a Activity.
        Recupera e salva os parâmetros recebidos, define o Layout, chama metodo para inicializar itens gráficos, eventos de click e de digitação.
        Define o foco da tela e posiciona na Busca de posições
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_posicao_etiqueta_embalagem);
        setTitle("Mover Posição - ORIGEM");

        // Recebe e Salva os parametros
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        codArmazem = getIntent().getSerializableExtra("codArmazem").toString();
        // Warehouse code and raw warehouse JSON come from MovimentarPosicao. Both extras must be
        // present, or toString throws.
        listaArmazem = getIntent().getSerializableExtra("listaArmazem").toString();

        // Busca e salva os Objetos
        editPosicao = findViewById(R.id.editPosicao);
        imgQrCodePosicao = findViewById(R.id.imgQrCodePosicao);

        // Esconde a linha da etiqueta de embalagem
        LinearLayout linhaEtiquetaEmbalagem = findViewById(R.id.linhaEtiquetaEmbalagem);
        // Only the position field is used here, so the package-label row is removed from the
        // layout.
        linhaEtiquetaEmbalagem.setVisibility(View.GONE);

        eventos();
        setFocusPosicao();
    }

    /*
        Eventos de click nos botões
    */
    private void eventos() {

        // Evento de click para acionar a câmera e realizar a leitura do código
        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCameraPosicao();
            }
        });

        // Quando alterar o conteúdo do campo para Busca de Posições, verifica se finalizou a leitura por pistola para buscar a posição
        editPosicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Every text change is checked. The request is sent only once VerificaCodigoBarras
                // accepts the current text.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    CriarMovimentacaoPosicao();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    // -----------------------------------------------------------------------------------
    // - CONFIGURANDO TELA
    // -----------------------------------------------------------------------------------
    /*
        Chama página para leitura do código com a câmera
    */
    private void acionaCameraPosicao(){
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraPosicao.launch(intent);
    }

    /*
        Validar a leitura da câmera do código passado, e define foco
    */
    private void retornoViewCamera(Intent data){
        // 999 is always passed as the result code, whatever the camera screen actually returned.
        String retorno = funcoes.analisaRetorno(this, 999, data);
        if(retorno.equals("")) {
            editPosicao.setText("");
            setFocusPosicao();
        }else{
            // "#@" is appended before setText. setText fires the watcher, so a camera read goes
            // through the same VerificaCodigoBarras check as scanner input.
            String texto = retorno+"#@";
            editPosicao.setText(texto);
        }
    }

    /*
        Definindo o Foco para a Janela
    */
    private void setFocusPosicao(){
        imgQrCodePosicao.setVisibility(View.INVISIBLE);
        // The camera icon is shown only when sSistemaColetor is "0". Otherwise it stays INVISIBLE
        // and keeps its place in the layout.
        if(sSistemaColetor.equals("0"))
            imgQrCodePosicao.setVisibility(View.VISIBLE);
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }

    // -----------------------------------------------------------------------------------
    // - CRIA A MOVIMENTAÇÃO DA POSIÇÃO
    // -----------------------------------------------------------------------------------
    /*
        Realiza a conexão para criar a movimentação da posição lida no armazém selecionado.
    */
    private void CriarMovimentacaoPosicao() {
        List<String> strParametro = new ArrayList<>();
        // cod_wms is the padded warehouse code chosen on the first screen, e.g. "0003".
        strParametro.add(funcoes.getParametroToString("cod_wms", codArmazem));

        // This setText runs inside onTextChanged, so it fires the watcher again with the cleaned
        // text.
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));

        // If the text is blank after cleaning, nothing is sent. Pressing OK clears the field and
        // puts the focus back on it for a new read.
        if (editPosicao.getText().toString().trim().equals("")) {
            DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Posição precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    editPosicao.setText("");
                    setFocusPosicao();
                }
            });
            mensagem.show();
        } else {
            strParametro.add(funcoes.getParametroToString("sshow_wmse", editPosicao.getText().toString()));

            Intent intent = new Intent(this, ConexaoREST.class);
            intent.putExtra("sLogin", user_Login);
            intent.putExtra("sSenha", user_Senha);
            intent.putExtra("sConexao", url_BaseConexao);
            intent.putExtra("parametros", strParametro.toString());
            intent.putExtra("metodo", "coletors/movimentar_posicao.json");
            start_CriarMovimentacaoPosicao.launch(intent);
        }
    }

    /*
        Recebendo o retorno da execução do metodo para criar a movimentação.
        Chama metodo para definir o retorno
    */
    private void retornoCriarMovimentacaoPosicao(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this, resultCode, data);

        // On failure the screen stays open, unlike MovimentarPosicao. The field is cleared and
        // focused so the next scan can start at once.
        if(retorno.equals("")){
            editPosicao.setText("");
            setFocusPosicao();
            String erroTruncado = funcoes.getErroTruncado();
            if(!erroTruncado.equals(""))
                funcoes.salvarErros(this, startIntent_all, erroTruncado, user_Login, user_Senha, url_BaseConexao);
        }else {
            criaMovimentacao(retorno);
        }
    }

    /*
        Recebe o retorno do método que define as movimentações a serem realizadas
    */
    private void criaMovimentacao(String retorno){
        // Reset so that movements from an earlier read are not carried over.
        Movimentacoes = "";
        try {
            JSONObject obj = new JSONObject(retorno);
            JSONArray items = obj.getJSONArray("data");
            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                // Movements are joined with "|", e.g. "A" and "B" give "A|B". An empty data array
                // gives "", and the destination screen still opens.
                if(!Movimentacoes.equals(""))
                    Movimentacoes+="|";
                Movimentacoes += itemLido.getString("movimentar");
            }
            // Runs only if the whole response parsed. After an error the dialog is shown and this
            // screen stays open.
            movimentarPosicaoDestino();
        } catch (Exception erro) {
            DroidDialog.Builder mensagem = funcoes.mensagem(this,0, "Erro", erro.getMessage());
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                }
            });
            mensagem.show();
        }
    }

    /*
        Chama página para definir o destino da movimentação
    */
    private void movimentarPosicaoDestino(){
        Intent intent = new Intent(this, MovimentarPosicao02.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("listaArmazem", listaArmazem);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("listaArmazem", listaArmazem);
        intent.putExtra("movimentar", Movimentacoes);
        start_MovimentarPosicaoDestino.launch(intent);
    }
}
