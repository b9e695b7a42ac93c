/*
 * An Android screen in a retail picking flow. It takes a URL-encoded JSON payload and session data
 * from the calling screen's extras, decodes the payload and lists each item's fields. The operator
 * then scans a package label and types a quantity and a volume. Validation sends these, or a
 * divergence flag with the payload's own label, to the REST-call activity. The reply either opens
 * the countback screen or closes this screen with a result code for the caller. The fields
 * sRetorno, EtiquetaPicking and divergencia carry state from parsing, through the confirmation
 * dialogs, to the request and its reply.
 */
package br.com.ixrodor.coletor.separar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ItemListView;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every callback reads fields that onCreate fills. If onCreate returns early on a decode error,
 * the widget fields stay null until the activity finishes.
 */
public class VarejoProduto02 extends AppCompatActivity {
    private final  Funcoes funcoes = new Funcoes();
    /**
     * sRetorno first holds the payload received in onCreate. After each REST call it is
     * overwritten with the reply, or with the truncated-error text when the reply is empty.
     */
    private String user_Login, user_Senha, url_BaseConexao, sRetorno, sSistemaColetor;
    /**
     * divergencia stays "" until the operator confirms a divergence, and nothing resets it
     * afterwards. Once it is "1", validation skips the quantity and volume checks and sends the
     * flag. CodProduto and DescricaoProduto hold the values of the last item parsed from the
     * payload.
     */
    private String Unidade, Armazem, Posicao, divergencia = "", CodProduto, DescricaoProduto;
    /**
     * seq, seq_pos and codPicking come from the extras and go unchanged into every validation
     * request. EtiquetaPicking is the label of the last parsed item and is what a divergence
     * sends.
     */
    private String seq,seq_pos,codPicking,EtiquetaPicking;
    private EditText editEtiquetaEmbalagem, editQuantidade,editVolume;
    private ImageView imgQrCodeEmbalagem;
    private Button btPular;
    private Button btValidar;
    private ListView listView;
    private List<ItemListView> listaItens;
    private DroidDialog.Builder mensagem;

    /**
     * Shared by the countback screen and by salvarErros. Whatever result code either one returns
     * is passed straight on to this screen's caller, and this screen finishes.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> finalizaActivity(result.getResultCode()));
    /**
     * Only the returned data is used here. retornoViewCamera passes analisaRetorno a fixed code of
     * 999 instead of the camera's own result code.
     */
    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> retornoViewCamera(result.getData()));
    /**
     * Receives the REST reply together with its result code, which analisaRetorno inspects before
     * the payload is read.
     */
    ActivityResultLauncher<Intent> start_ValidaMovimentoPosicaoEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> retornoValidaMovimentoPosicaoEtiqueta(result.getResultCode(), result.getData()));

    /**
     * Hands back the same intent this activity was started with, so the caller gets its own extras
     * together with the code.
     */
    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }
    @Override
    public void onBackPressed() {
        perguntaAbandonarPicking();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu de divergência com o ícone tingido de vermelho
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_divergencia, menu);
        menu.findItem(R.id.menu_divergencia).setVisible(true);
        menu.findItem(R.id.menu_divergencia).setTitle("Acusar DIVERGENCIA");
        Drawable drawable = menu.findItem(R.id.menu_divergencia).getIcon();
        if (drawable != null) {
            // mutate gives this icon its own drawable state, so the red filter does not tint other
            // users of the same resource.
            drawable.mutate();
            drawable.setColorFilter(0xffFF0000, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Starts the two-step divergence confirmation. The event still reaches super afterwards.
        if (id == R.id.menu_divergencia) {
            perguntaAcusarDivergenciaProduto();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_picking);
        setTitle("Separação VAREJO");

        // Each extra is read with getSerializableExtra(...).toString(). A missing key throws a
        // NullPointerException, so the caller must supply all eleven keys.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        sRetorno = getIntent().getSerializableExtra("retorno").toString();
        Unidade = getIntent().getSerializableExtra("unidade").toString();
        Armazem = getIntent().getSerializableExtra("armazem").toString();
        Posicao = getIntent().getSerializableExtra("posicao").toString();
        codPicking = getIntent().getSerializableExtra("picking").toString();
        seq = getIntent().getSerializableExtra("seq").toString();
        seq_pos = getIntent().getSerializableExtra("seq_pos").toString();
        TextView codigoWSaida = (TextView) findViewById(R.id.CodigoSaida);
        codigoWSaida.setText("wSaída: " + codPicking);

        // Preserva os '%' literais durante a decodificação da URL
        try {
            // Every '%' is hidden before decoding, so no %XX escape is ever decoded. In effect,
            // the decode only turns '+' into a space. For example, "a+b%20" becomes "a b%20".
            sRetorno = sRetorno.replaceAll("%", "£");
            sRetorno = URLDecoder.decode(sRetorno, "UTF-8");
            sRetorno = sRetorno.replaceAll("£", "%");
        }catch(Exception erro) {
            mensagem = funcoes.mensagem(VarejoProduto02.this,0,"Erro",erro.getMessage());
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                finalizaActivity(0);
            });
            mensagem.show();
            return;
        }

        editEtiquetaEmbalagem = (EditText) findViewById(R.id.editEtiquetaEmbalagem);
        imgQrCodeEmbalagem = (ImageView) findViewById(R.id.imgQrCodeEmbalagem);
        imgQrCodeEmbalagem.setVisibility(View.INVISIBLE);
        // The camera icon appears only when sSistemaColetor is "0". Otherwise the label has to be
        // typed or scanned straight into the field.
        if (sSistemaColetor.equals("0"))
            imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
        btPular = (Button) findViewById(R.id.btPular);
        editQuantidade = (EditText) findViewById(R.id.editPrimarias);
        editQuantidade.setHint("Quantidade");
        // This screen asks for a volume number, so the volume row is shown and the box-number row
        // is hidden.
        LinearLayout linhaVolume = (LinearLayout) findViewById(R.id.linhaVolume);
        linhaVolume.setVisibility(View.VISIBLE);
        editVolume = (EditText) findViewById(R.id.editVolume);
        editVolume.setVisibility(View.VISIBLE);
        LinearLayout linhaNumeroCaixa = (LinearLayout) findViewById(R.id.linhaNumeroCaixa);
        linhaNumeroCaixa.setVisibility(View.GONE);
        btValidar = (Button) findViewById(R.id.btValidar);
        listView = (ListView) findViewById(R.id.detalhe);
        listaItens = new ArrayList<>();

        // The order matters. Listeners are attached before setFocusEmbalagem writes its text into
        // the label field, so any prefilled text goes through the barcode watcher too and can move
        // focus to quantity.
        eventos();
        preencheListView();
        setFocusEmbalagem();
    }

    private void eventos() {
        imgQrCodeEmbalagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acionaCamera();
            }
        });
        editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every edit of the label field. Once VerificaCodigoBarras accepts the
                // text, the field is rewritten with the stripped value, and that setText fires
                // this watcher again with the new text. Focus then moves to the quantity field,
                // which is cleared first.
                if (funcoes.VerificaCodigoBarras(charSequence.toString())) {
                    editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));  //retira posição e ambiente
                    setFocusQuantidade();
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validaMovimentoPosicaoEtiqueta();
            }
        });
        btPular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pularProduto();
            }
        });
    }

    /**
     * Builds the detail list from the "data" array. Each field becomes a one-entry row: the shared
     * ListLabelConteudo is cleared, given one label/value/colour entry and passed to
     * addListaItens. Every item adds its own rows, one after another.
     */
    private void preencheListView() {
        try {
            JSONObject jsonObj = new JSONObject(sRetorno);
            JSONArray items = jsonObj.getJSONArray("data");
            List<List> ListLabelConteudo = new ArrayList<>();

            for (int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);
                // These are overwritten on each pass. With several items, the last item's product
                // code, label and name are the ones later used for divergence and countback.
                CodProduto = itemLido.getString("scod_for_prod");
                EtiquetaPicking = itemLido.getString("etiqueta");
                DescricaoProduto = itemLido.getString("snome_prod");
                // Preenche Quantidade
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Quantidade:", itemLido.getString("dquant_wepd"), "#339900"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
                // Preenche Nome do Cliente
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Cliente:", itemLido.getString("snome_wcli"), "#0000FF"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Código:", itemLido.getString("scod_for_prod"), "#FF0000"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Nome:", itemLido.getString("snome_prod"), "#ff4500"));

                // Preenche Embalagem de Vendas
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Embalagem:", itemLido.getString("snome_prodemb"), "#339900"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
                // Preenche Unidade de Medida
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Unid. Medida:", itemLido.getString("snome_um"), "#0000FF"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
                // Preenche Lote
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Lote:", itemLido.getString("slote_wepd"), "#FF0000"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));

                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Série:", itemLido.getString("sserie_wapd"), "#ff4500"));

                // Preenche Patrimônio
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Marca:", itemLido.getString("spatrimonio_wepd"), "#339900"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
                // Preenche Data de Validade
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Dt Validade:", itemLido.getString("dtvalidade_wapd"), "#0000FF"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
                // Preenche Data de Fabricação
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Dt Fabricação:", itemLido.getString("dtfabricacao_wapd"), "#FF0000"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
                // Preenche Descrição
                ListLabelConteudo.clear();
                ListLabelConteudo.add(funcoes.getListLabelConteudo("Descrição:", itemLido.getString("sdescshort_prod"), "#ff4500"));
                listaItens.add(funcoes.addListaItens(ListLabelConteudo, 1));
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(VarejoProduto02.this,0,"Erro","Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
            });
            mensagem.show();
        }
        // Set outside the try, so the list always shows whatever was parsed, even after an error.
        listView.setAdapter(funcoes.GeraListView(VarejoProduto02.this, listaItens, 1));
    }

    private void setFocusEmbalagem() {
        // Replaces the label field with preencheDebug's result for this login and payload. Every
        // path that calls this therefore discards the current label text before refocusing.
        editEtiquetaEmbalagem.setText(funcoes.preencheDebug(user_Login, sRetorno, "etiqueta", 1, "data"));
        editEtiquetaEmbalagem.requestFocus();
    }

    private void acionaCamera() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    /**
     * An empty result from analisaRetorno means nothing usable came back, so the label field is
     * reset. Otherwise "#@" is appended to the scanned text before it is written to the field,
     * where the text watcher handles it.
     */
    private void retornoViewCamera(Intent data) {
        String retorno = funcoes.analisaRetorno(VarejoProduto02.this, 999, data);
        if (retorno.equals("")) {
            setFocusEmbalagem();
            return;
        }
        retorno = retorno + "#@";
        editEtiquetaEmbalagem.setText(retorno);
    }

    private void setFocusQuantidade() {
        editQuantidade.setText("");
        editQuantidade.requestFocus();
    }

    private void validaMovimentoPosicaoEtiqueta() {
        // Stripped again here because typed text may never have passed the watcher's barcode
        // check.
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));  //retira posição e ambiente
        // Verifica se etiqueta foi informada
        if (editEtiquetaEmbalagem.getText().toString().trim().equals("")) {
            mensagem = funcoes.mensagem(VarejoProduto02.this,0,"Erro","Etiqueta precisa ser especificada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    setFocusEmbalagem();
                }
            });
            mensagem.show();
            return;
        }
        // Quantity and volume are required only for a normal movement. A divergence sends neither.
        if (!divergencia.equals("1")) {
            // Verifica se quantidade foi informada
            if (editQuantidade.getText().toString().trim().equals("")) {
                mensagem = funcoes.mensagem(VarejoProduto02.this,0,"Erro","Quantidade precisa ser especificada!");
                mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        setFocusQuantidade();
                    }
                });
                mensagem.show();
                return;
            }
            // Verifica se o volume foi informada
            if (editVolume.getText().toString().trim().equals("")) {
                mensagem = funcoes.mensagem(VarejoProduto02.this,0,"Erro","O número do volume precisa ser especificado!");
                mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        editVolume.requestFocus();
                    }
                });
                mensagem.show();
                return;
            }
        }
        // The four identifying parameters are always sent. strParametro.toString() later produces
        // List's bracketed form, for example "[p1, p2, p3]", and ConexaoREST receives that string.
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_we", codPicking));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", Posicao));
        strParametro.add(funcoes.getParametroToString("seq", seq));
        strParametro.add(funcoes.getParametroToString("seq_pos", seq_pos));
        // In divergence mode the label comes from the payload (EtiquetaPicking) and not from the
        // field.
        if (divergencia.equals("1")) {
            strParametro.add(funcoes.getParametroToString("etiqueta", EtiquetaPicking));
            strParametro.add(funcoes.getParametroToString("diverg", divergencia));
        }
        else {
            strParametro.add(funcoes.getParametroToString("etiqueta", editEtiquetaEmbalagem.getText().toString()));
            strParametro.add(funcoes.getParametroToString("dquant_wepd", editQuantidade.getText().toString()));
            strParametro.add(funcoes.getParametroToString("volume", editVolume.getText().toString()));
        }
        Intent intent = new Intent(VarejoProduto02.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/picking_varejo_posicao_produto.json");
        intent.putExtra("parametros", strParametro.toString());
        // The reply comes back through start_ValidaMovimentoPosicaoEtiqueta into
        // retornoValidaMovimentoPosicaoEtiqueta.
        start_ValidaMovimentoPosicaoEtiqueta.launch(intent);
    }

    private void retornoValidaMovimentoPosicaoEtiqueta(int resultCode,Intent data) {
        // analisaRetorno gets the real result code here. An empty string means the call produced
        // nothing usable.
        sRetorno = funcoes.analisaRetorno(VarejoProduto02.this, resultCode, data);
        if (sRetorno.equals("")) {
            setFocusEmbalagem();
            // sRetorno now holds the truncated-error text instead of a reply. If that text is
            // non-empty, salvarErros is launched through startIntent_all, and its result code
            // finishes this screen.
            sRetorno = funcoes.getErroTruncado();
            if (!sRetorno.equals(""))
                funcoes.salvarErros(VarejoProduto02.this, startIntent_all , sRetorno, user_Login, user_Senha, url_BaseConexao);
            return;
        }
        Valida_Saida_posicao_EtiquetaRetorno();
    }

    private void Valida_Saida_posicao_EtiquetaRetorno() {
        // The countback check wins over the picking status. For example, countback "1" opens the
        // countback dialog whatever picking says.
        if (funcoes.getValorFromData(sRetorno,"countback").equals("1")) {
            mensagemCountBack();
            return;
        }
        // picking "0" returns 92, "1" returns 93 and "2" returns 1. Any other value leaves the
        // screen open with no message.
        String picking = funcoes.getValorFromData(sRetorno,"picking");
        if (picking.equals("0")) {
            finalizaActivity(92);
            return;
        }
        if (picking.equals("1")) {
            finalizaActivity(93);
            return;
        }
        if (picking.equals("2")) {
            finalizaActivity(1);
        }
    }

    /**
     * Skipping is confirmed first and then finishes with code 2. "Não" only closes the dialog and
     * keeps the current input.
     */
    private void pularProduto(){
        mensagem = funcoes.mensagem(VarejoProduto02.this,2,"Por favor... Confirme!","Deseja pular o produto?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                finalizaActivity(2);
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                droidDialog.dismiss();
            }
        });
        mensagem.show();
    }

    /**
     * "Sim" finishes with 92, the same code as a reply with picking "0". "Não" resets the label
     * field.
     */
    private void perguntaAbandonarPicking() {
        mensagem = funcoes.mensagem(VarejoProduto02.this,2,"Por favor... Confirme!","Deseja ABANDONAR esse picking?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                finalizaActivity(92);
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                droidDialog.dismiss();
                setFocusEmbalagem();
            }
        });
        mensagem.show();
    }

    /**
     * First of two confirmations. A "Não" at either step resets the label field and sends nothing.
     */
    private void perguntaAcusarDivergenciaProduto() {
        mensagem = funcoes.mensagem(VarejoProduto02.this,2,"Por favor... Confirme!","Deseja ACUSAR DIVERGENCIA desse Produto/Lote?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                perguntaConfirmarDiverenciaProduto();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                droidDialog.dismiss();
                setFocusEmbalagem();
            }
        });
        mensagem.show();
    }

    /**
     * Only a second "Sim" reaches acusarDivergenciaProduto, which sends the request at once.
     */
    private void perguntaConfirmarDiverenciaProduto() {
        mensagem = funcoes.mensagem(VarejoProduto02.this,2,"Por favor... Confirme!","VOCE TEM CERTEZA? ISSO É IRREVERSIVEL. CONFIRMA???");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                acusarDivergenciaProduto();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                droidDialog.dismiss();
                setFocusEmbalagem();
            }
        });
        mensagem.show();
    }

    private void acusarDivergenciaProduto() {
        // The flag is set before validation so the quantity and volume checks are skipped. The
        // field gets the payload's label so the blank-label check passes when EtiquetaPicking is
        // not blank.
        divergencia = "1";
        editEtiquetaEmbalagem.setText(EtiquetaPicking);
        validaMovimentoPosicaoEtiqueta();
    }

    private void mensagemCountBack() {
        // The dialog has only an Ok button, so dismissing it always opens the countback screen.
        mensagem= funcoes.mensagem(VarejoProduto02.this,3,"Atenção","Separação deste item terminou! Efetue o COUNTBACK...");
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener(){
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                efetuarCountBack();
            }
        });
        mensagem.show();
    }

    private void efetuarCountBack() {
        Intent intent = new Intent(this, VarejoCountBack.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        // By now sRetorno holds the REST reply, not the original payload. The product code and
        // description come from the last parsed item, and the countback's result code passes
        // through startIntent_all to this screen's caller.
        intent.putExtra("retorno", sRetorno);
        intent.putExtra("unidade", Unidade);
        intent.putExtra("armazem", Armazem);
        intent.putExtra("posicao", Posicao);
        intent.putExtra("codproduto", CodProduto);
        intent.putExtra("descricao", DescricaoProduto);
        startIntent_all.launch(intent);
    }
}
