/*
 * Shows a fixed, Chinese-language user agreement on a scrolling-free read-only screen with a
 * back-only action bar. initLayout inflates the layout and wires the action bar, initView looks up
 * ten text views into fields, and initData fills each one with one block of agreement text. The
 * three hooks share the view fields and the content view, so they only work in that order: layout
 * first, then view lookup, then text.
 */
package com.zenletec.tcms.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenletec.tcms.app.R;
import com.zenletec.tcms.app.ui.view.ActionBar;

/**
 * Screen that displays the agreement; its lifecycle work sits in the three overridden init hooks
 * rather than in onCreate.
 */
public class ServiceAgreementActivity extends BaseActivity {
    /**
     * One field per agreement block, matching tv_service_text1 through tv_service_text10 in the
     * layout; all stay null until initView assigns them.
     */
    private TextView tvServiceText1, tvServiceText2, tvServiceText3, tvServiceText4, tvServiceText5,
            tvServiceText6, tvServiceText7, tvServiceText8, tvServiceText9, tvServiceText10;

    /**
     * Adds nothing beyond the superclass; any setup for this screen happens in the init hooks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        // Must run before any findViewById call in this class, since the views below, including
        // the action bar, come from this layout.
        setContentView(R.layout.activity_service_agreement);

        // Stores the action bar in the inherited mActionBar field, so the cast fails if the
        // layout's view with this id is not an ActionBar.
        mActionBar = (ActionBar) findViewById(R.id.action_service_agreement);
        // The back action gets a listener that ignores its View argument and simply closes this
        // screen.
        mActionBar.setBackAction(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Finishing returns the user to whatever screen opened the agreement; no result is
                // set.
                finish();
            }
        });
        // The title is a hard-coded Chinese string meaning "user agreement" rather than a string
        // resource.
        mActionBar.setTitle("用户协议");
    }

    /**
     * Dereferences every field assigned in initView, so it needs initView to have run first,
     * otherwise the first setText throws NullPointerException. Texts are set in code rather than
     * in the layout, so editing the agreement means editing these literals.
     */
    @Override
    protected void initData() {

        // Opening preamble: describes the agreement and states it binds once the user taps the
        // agree-and-continue button.
        tvServiceText1.setText(
                "本协议是您与智慧星停车网站（简称\"本站\"，网址：www.agreement-site.example）所有者（以下简称为\"智慧星停车\"）之间就智慧星停车网站服务等相关事宜所订立的契约，请您仔细阅读本注册协议，您点击\"同意并继续\"按钮后，本协议即构成对双方有约束力的法律文件。"
        );

        // Blocks two to ten hold numbered clauses joined with newline characters, so each clause
        // starts on its own line inside one TextView.
        tvServiceText2.setText(
                "1.1本站的各项电子服务的所有权和运作权归智慧星停车所有。用户同意所有注册协议条款并完成注册程序，才能成为本站的正式用户。用户确认：本协议条款是处理双方权利义务的契约，始终有效，法律另有强制性规定或双方另有特别约定的，依其规定。\n" +
                        "1.2用户点击同意本协议的，即视为用户确认自己具有享受本站服务、购买本站各项服务等相应的权利能力和行为能力，能够独立承担法律责任。\n" +
                        "1.3如果您在18周岁以下，您只能在父母或监护人的监护参与下才能使用本站。\n" +
                        "1.4智慧星停车保留在中华人民共和国大陆地区法施行之法律允许的范围内独自决定拒绝服务、关闭用户账户、清除或编辑内容或取消订单的权利。"
        );

        tvServiceText3.setText("2.1智慧星停车通过互联网依法为用户提供互联网信息等服务，用户在完全同意本协议及本站规定的情况下，方有权使用本站的相关服务。\n" +
                "2.2用户必须自行准备如下设备和承担如下开支：（1）上网设备，包括并不限于电脑或者其他上网终端、调制解调器及其他必备的上网装置；（2）上网开支，包括并不限于网络接入费、上网设备租用费、手机流量费等。"
        );

        tvServiceText4.setText(
                "3.1用户应自行诚信向本站提供注册资料，用户同意其提供的注册资料真实、准确、完整、合法有效，用户注册资料如有变动的，应及时更新其注册资料。如果用户提供的注册资料不合法、不真实、不准确、不详尽的，用户需承担因此引起的相应责任及后果，并且智慧星停车保留终止用户使用智慧星停车各项服务的权利。\n" +
                        "3.2用户在本站进行浏览、购买本站各项服务等活动时，涉及用户真实姓名/名称、通信地址、联系电话、电子邮箱等隐私信息的，本站将予以严格保密，除非得到用户的授权或法律另有规定，本站不会向外界披露用户隐私信息。\n" +
                        "3.3用户注册成功后，将产生用户名和密码等账户信息，您可以根据本站规定改变您的密码。用户应谨慎合理的保存、使用其用户名和密码。用户若发现任何非法使用用户账号或存在安全漏洞的情况，请立即通知本站并向公安机关报案。\n" +
                        "3.4用户同意，智慧星停车拥有通过邮件、短信电话等形式，向在本站注册、购卖相关咨询服务、发送订单信息、促销活动等告知信息的权利。\n" +
                        "3.5用户不得将在本站注册获得的账户借给他人使用，否则用户应承担由此产生的全部责任，并与实际使用人承担连带责任。\n" +
                        "3.6用户同意，智慧星停车有权使用用户的注册信息、用户名、密码等信息，登录进入用户的注册账户，进行证据保全，包括但不限于公证、见证等。"
        );

        // Unnumbered block listing the user's conduct obligations as items (1) to (9) followed by
        // closing paragraphs.
        tvServiceText5.setText(
                "本协议依据中华人民共和国相关法律法规规章制定，用户同意严格遵守以下义务：\n" +
                        "（1）不得传输或发表：煽动抗拒、破坏宪法和法律、行政法规实施的言论，煽动颠覆国家政权，推翻社会主义制度的言论，煽动分裂国家、破坏国家统一的的言论，煽动民族仇恨、民族歧视、破坏民族团结的言论；\n" +
                        "（2）从中国大陆向境外传输资料信息时必须符合中国有关法规\n" +
                        "（3）不得利用本站从事洗钱、窃取商业秘密、窃取个人信息等违法犯罪活动；\n" +
                        "（4）不得干扰本站的正常运转，不得侵入本站及国家计算机信息系统；\n" +
                        "（5）不得传输或发表任何违法犯罪的、骚扰性的、中伤他人的、辱骂性的、恐吓性的、伤害性的、庸俗的，淫秽的、不文明的等信息资料；\n" +
                        "（6）不得传输或发表损害国家社会公共利益和涉及国家安全的信息资料或言论；\n" +
                        "（7）不得教唆他人从事本条所禁止的行为；\n" +
                        "（8）不得利用在本站注册的账户进行牟利性经营活动；\n" +
                        "（9）不得发布任何侵犯他人著作权、商标权等知识产权或合法权利的内容；\n" +
                        "用户应不时关注并遵守本站不时公布或修改的各类合法规则规定。\n" +
                        "本站保有删除站内各类不符合法律政策或不真实的信息内容而无须通知用户的权利。若用户未遵守以上规定的，本站有权作出独立判断并采取暂停或关闭用户帐号等措施。用户须对自己在网上的言论和行为承担法律责任。"
        );

        tvServiceText6.setText(
                "6.1在您下订单时，请您仔细确认所购的服务涵盖的各种相关信息。\n" +
                        "6.2由于市场变化及各种以合理商业努力难以控制的因素的影响，本站无法保证您提交的订单信息中希望购买的相关服务都能及时提供；如您拟购买的服务，因为人力因素导致无法提供完善的服务，您有权取消订单。"
        );

        tvServiceText7.setText(
                "7.1销售方将会把商品（货物）送到您所指定的收货地址，所有在本站上列出的送货时间为参考时间，参考时间的计算是根据库存状况、正常的处理过程和送货时间、送货地点的基础上估计得出的。\n" +
                        "7.2因如下情况造成服务无法完成，智慧星停车不承担相关的责任：\n" +
                        "（1）用户提供的信息错误等原因导致的；\n" +
                        "（2）情势变更因素导致的；\n" +
                        "（3）不可抗力因素导致的，例如：自然灾害、交通戒严、突发战争等。"
        );

        tvServiceText8.setText(
                "8.1用户一旦接受本协议，即表明该用户主动将其在任何时间段在本站发表的任何形式的信息内容（包括但不限于客户评价、客户咨询、各类话题文章等信息内容）的财产性权利等任何可转让的权利，如著作权财产权（包括并不限于：复制权、发行权、出租权、展览权、表演权、放映权、广播权、信息网络传播权、摄制权、改编权、翻译权、汇编权以及应当由著作权人享有的其他可转让权利），全部独家且不可撤销地转让给智慧星停车所有，用户同意智慧星停车有权就任何主体侵权而单独提起诉讼。\n" +
                        "8.2本协议已经构成《中华人民共和国著作权法》第二十五条（条文序号依照2011年版著作权法确定）及相关法律规定的著作财产权等权利转让书面协议，其效力及于用户在智慧星停车网站上发布的任何受著作权法保护的作品内容，无论该等内容形成于本协议订立前还是本协议订立后。\n" +
                        "8.3用户同意并已充分了解本协议的条款，承诺不将已发表于本站的信息，以任何形式发布或授权其它主体以任何方式使用（包括但限于在各类网站、媒体上使用）。\n" +
                        "8.4智慧星停车是本站的制作者,拥有此网站内容及资源的著作权等合法权利,受国家法律保护,有权不时地对本协议及本站的内容进行修改，并在本站张贴，无须另行通知用户。在法律允许的最大限度范围内，智慧星停车对本协议及本站内容拥有解释权。\n" +
                        "8.5除法律另有强制性规定外，未经智慧星停车明确的特别书面许可,任何单位或个人不得以任何方式非法地全部或部分复制、转载、引用、链接、抓取或以其他方式使用本站的信息内容，否则，智慧星停车有权追究其法律责任。\n" +
                        "8.6本站所刊登的资料信息（诸如文字、图表、标识、按钮图标、图像、声音文件片段、数字下载、数据编辑和软件），均是智慧星停车或其内容提供者的财产，受中国和国际版权法的保护。本站上所有内容的汇编是智慧星停车的排他财产，受中国和国际版权法的保护。本站上所有软件都是智慧星停车或其关联公司或其软件供应商的财产，受中国和国际版权法的保护。"
        );
        // Disclaimer block, also without clause numbers, made of three newline-separated
        // paragraphs.
        tvServiceText9.setText(
                "除非另有明确的书面说明,本站及其所包含的或以其它方式通过本站提供给您的全部信息、内容、材料、产品（包括软件）和服务，均是在\"按现状\"和\"按现有\"的基础上提供的。\n" +
                        "除非另有明确的书面说明,智慧星停车不对本站的运营及其包含在本网站上的信息、内容、材料、产品（包括软件）或服务作任何形式的、明示或默示的声明或担保（根据中华人民共和国法律另有规定的以外）。智慧星停车不担保本站所包含的或以其它方式通过本站提供给您的全部信息、内容、材料、产品（包括软件）和服务、其服务器或从本站发出的电子信件、信息没有病毒或其他有害成分。\n" +
                        "如因不可抗力或其它本站无法控制的原因使本站销售系统崩溃或无法正常使用导致网上交易无法完成或丢失有关的信息、记录等，智慧星停车会合理地尽力协助处理善后事宜。"
        );

        // Final block, numbered from 12.1, with the closing terms including acceptance by tapping
        // agree.
        tvServiceText10.setText(
                "12.1智慧星停车网站所有者是指在政府部门依法许可或备案的智慧星停车网站经营主体。\n" +
                        "12.2智慧星停车尊重用户和消费者的合法权利，本协议及本网站上发布的各类规则、声明等其他内容，均是为了更好的、更加便利的为用户和消费者提供服务。本站欢迎用户和社会各界提出意见和建议，智慧星停车将虚心接受并适时修改本协议及本站上的各类规则。\n" +
                        "12.3本协议内容中以黑体、加粗、下划线、斜体等方式显著标识的条款，请用户着重阅读。\n" +
                        "12.4您点击本协议下方的\"同意并继续\"按钮即视为您完全接受本协议，在点击之前请您再次确认已知悉并完全理解本协议的全部内容。"
        );
    }

    /**
     * Binds each field to its layout view; needs initLayout's setContentView to have run,
     * otherwise every lookup returns null.
     */
    @Override
    protected void initView() {
        tvServiceText1 = (TextView) findViewById(R.id.tv_service_text1);
        tvServiceText2 = (TextView) findViewById(R.id.tv_service_text2);
        tvServiceText3 = (TextView) findViewById(R.id.tv_service_text3);
        tvServiceText4 = (TextView) findViewById(R.id.tv_service_text4);
        tvServiceText5 = (TextView) findViewById(R.id.tv_service_text5);
        tvServiceText6 = (TextView) findViewById(R.id.tv_service_text6);
        tvServiceText7 = (TextView) findViewById(R.id.tv_service_text7);
        tvServiceText8 = (TextView) findViewById(R.id.tv_service_text8);
        tvServiceText9 = (TextView) findViewById(R.id.tv_service_text9);
        tvServiceText10 = (TextView) findViewById(R.id.tv_service_text10);

    }

}
