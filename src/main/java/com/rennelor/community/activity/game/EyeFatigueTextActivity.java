/*
 * Runs a fifteen-question eye fatigue self-test on one screen by switching between three views: an
 * intro page, a question page and a result page. The single bottom button's text doubles as the
 * page state, so onClick reads it to decide whether to start, step back or finish. Each answer tap
 * advances WhichNum, records its 0–4 score in Fen and adds it to AllFen, and stepping back
 * subtracts that stored score again. After the last answer ShowThree adds the final score and asks
 * the user's age to pick a threshold, and 完成 uploads the total through NetUtil before closing.
 */
package com.rennelor.community.activity.game;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rennelor.community.BaseActivity;
import com.rennelor.community.R;
import com.rennelor.community.config.Constant;
import com.rennelor.community.utils.NetUtil;
import com.rennelor.community.utils.ToastUtil;
import com.rennelor.community.utils.Utils;
import com.rennelor.community.view.TitleView;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 测试视劳
 */
public class EyeFatigueTextActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept in a field so the two age-dialog listeners built in ShowThree can dismiss it.
     */
    private AlertDialog shownewdialog_yon;
    private TextView tv_fatigue_title,  //标题
                    tv_fatigue_question,  //题目
                    tv_fatigue_present,  //page one
                    tv_fatigue_botton,  //下一步 上一步
                    tv_answer_1,  //回答1
                    tv_answer_2,  //回答2
                    tv_answer_3,
                    tv_answer_4,
                    tv_answer_5;
    private TextView tv_fatigue_red,
                    tv_fatigue_green,
                    tv_fatigue_date;
    private LinearLayout layout_show_answer,  //选择的回答
            layout_show_result;  //显示结果
    /**
     * ThisFen holds the score of the latest answer, 0 to 4. WhichNum is the index of the displayed
     * question, 0 to 14, and reaches 15 once all are answered. AllFen is the running total, so 15
     * answers give a range of 0 to 60.
     */
    private int ThisFen = 0  //本题得分
                ,WhichNum = 0  //当前题号
                ,AllFen = 0;  //总计得分
    /**
     * Score recorded per question index, so stepping back can remove exactly what that question
     * added.
     */
    private int[] Fen = new int[15];  //每题得分

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye_fatigue_text);

        InitTitle();  //初始标题
        InitView();  //绑定布局

        ShowOne();  //显示第一界面
    }

    /**
     * 初始标题
     */
    private void InitTitle() {
        TitleView mTitle = (TitleView) findViewById(R.id.include_title);
        mTitle.setTitleColor();
        mTitle.setTitle("测测视劳");
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 绑定布局
     */
    private void InitView() {
        tv_fatigue_title = (TextView) findViewById(R.id.tv_fatigue_title);  //标题
        tv_fatigue_question = (TextView) findViewById(R.id.tv_fatigue_question);  //题目
        tv_fatigue_present = (TextView) findViewById(R.id.tv_fatigue_present);
        tv_fatigue_botton = (TextView) findViewById(R.id.tv_fatigue_botton);

        tv_answer_1 = (TextView) findViewById(R.id.tv_answer_1);
        tv_answer_2 = (TextView) findViewById(R.id.tv_answer_2);
        tv_answer_3 = (TextView) findViewById(R.id.tv_answer_3);
        tv_answer_4 = (TextView) findViewById(R.id.tv_answer_4);
        tv_answer_5 = (TextView) findViewById(R.id.tv_answer_5);

        layout_show_answer = (LinearLayout) findViewById(R.id.layout_show_answer);
        layout_show_result = (LinearLayout) findViewById(R.id.layout_show_result);

        tv_fatigue_red = (TextView) findViewById(R.id.tv_fatigue_red);
        tv_fatigue_green = (TextView) findViewById(R.id.tv_fatigue_green);
        tv_fatigue_date = (TextView) findViewById(R.id.tv_fatigue_date);

        // The bottom button and all five answers share onClick, which tells them apart by view id.
        tv_fatigue_botton.setOnClickListener(this);
        tv_answer_1.setOnClickListener(this);
        tv_answer_2.setOnClickListener(this);
        tv_answer_3.setOnClickListener(this);
        tv_answer_4.setOnClickListener(this);
        tv_answer_5.setOnClickListener(this);
    }

    /**
     * 首页
     */
    private void ShowOne() {
        // Also reached by stepping back past the first question. The 下一步 label set below is what
        // onClick later reads to enter the questions.
        tv_fatigue_title.setText(getString(R.string.fatigue_0));
        tv_fatigue_question.setVisibility(View.GONE);
        layout_show_answer.setVisibility(View.GONE);
        tv_fatigue_present.setVisibility(View.VISIBLE);

        layout_show_result.setVisibility(View.GONE);

        tv_fatigue_botton.setText("下一步");
    }

    /**
     * 问答页面
     */
    private void ShowTwo() {
        // The button reads 上一步 for the whole questionnaire, so during questions it only steps
        // back, and answering goes through the five answer views.
        tv_fatigue_question.setVisibility(View.VISIBLE);
        layout_show_answer.setVisibility(View.VISIBLE);
        tv_fatigue_present.setVisibility(View.GONE);

        layout_show_result.setVisibility(View.GONE);

        tv_fatigue_botton.setText("上一步");
    }

    /**
     * 结果页面
     */
    private void ShowThree() {
        tv_fatigue_title.setText(getString(R.string.fatigue_16));
        tv_fatigue_question.setVisibility(View.GONE);
        layout_show_answer.setVisibility(View.GONE);
        tv_fatigue_present.setVisibility(View.GONE);

        layout_show_result.setVisibility(View.VISIBLE);

        tv_fatigue_botton.setText("完成");

        // The answer branch skips adding when WhichNum reaches 15, so the last question's score is
        // added here. For example, fourteen answers totalling 20 plus a final 4 give 24.
        AllFen += ThisFen;

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        tv_fatigue_date.setText(year + " - " + month + " - " + day);


        View.OnClickListener left_click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shownewdialog_yon.dismiss();
                // For the under-21 answer, totals of 16 or more go into the red view and lower
                // ones into the green view.
                if (AllFen >= 16) {
                    tv_fatigue_red.setText(AllFen+"");
                }else {
                    tv_fatigue_green.setText(AllFen+"");
                }
            }
        };
        View.OnClickListener right_click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shownewdialog_yon.dismiss();
                // For 21 and over the cutoff is 21, so a total of 18 shows green here but would
                // show red in the under-21 branch.
                if (AllFen >= 21) {
                    tv_fatigue_red.setText(AllFen+"");
                }else {
                    tv_fatigue_green.setText(AllFen+"");
                }
            }
        };
        // The listeners are passed in the same order as the labels 否 and 是. The score is only
        // written to a result view once the user picks one.
        shownewdialog_yon = Utils.showNewDialog_YoN(EyeFatigueTextActivity.this, false, "您是否满21岁了？", left_click, right_click, "否", "是");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fatigue_botton:  //下一步上一步
                // The button label is the page state: 下一步 on the intro, 上一步 on the questions and
                // 完成 on the result page.
                String name = tv_fatigue_botton.getText().toString();
                if (name.equals("下一步")) {
                    ShowTwo();
                    // WhichNum is always 0 on the intro page, because returning there resets it,
                    // so this opens the first question.
                    tv_fatigue_title.setText(Constant.Fatigue_title[WhichNum]);
                    tv_fatigue_question.setText(Constant.Fatigue_question[WhichNum]);
                } else if (name.equals("上一步")) {
                    WhichNum --;
                    // Stepping back from the first question drops WhichNum to -1. It is clamped to
                    // 0 and the intro returns with nothing subtracted.
                    if (WhichNum < 0) {
                        WhichNum = 0;
                        ShowOne();
                    } else {
                        tv_fatigue_title.setText(Constant.Fatigue_title[WhichNum]);
                        tv_fatigue_question.setText(Constant.Fatigue_question[WhichNum]);
                        // The score of the question being undone is taken off the total.
                        AllFen -= Fen[WhichNum];
                    }
                } else if (name.equals("完成")) {
                    // Sends the total as text. On any failure the result page stays up, so the
                    // user can tap 完成 again.
                    NetUtil.set_SELFTESTING_SAVE("pl", "pl", AllFen+"", "", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            SetProgressGone();
                            try {
                                // The body is read as UTF-8 JSON. A true success closes the
                                // activity, otherwise the server's msg is shown, and a parse error
                                // falls through to the generic failure toast.
                                String str = new String(bytes, "UTF-8");
                                JSONObject jsobt = new JSONObject(str);
                                if (jsobt.optBoolean("success")) {
                                    ToastUtil.To_center(getApplicationContext(), "已上传自测记录", Toast.LENGTH_SHORT);
                                    finish();
                                } else {
                                    ToastUtil.To_normal(getApplicationContext(), jsobt.optString("msg"), Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.To_normal(getApplicationContext(), "上传记录失败", Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            SetProgressGone();
                            ToastUtil.To_normal(getApplicationContext(), "上传记录失败", Toast.LENGTH_SHORT);
                        }
                    });
                }
                break;

            case R.id.tv_answer_1:
                WhichNum++;
                // Each answer view maps to a fixed score: answers 1 to 5 give 0 to 4.
                ThisFen = 0;
                // Answering question index 14 moves WhichNum to 15 and opens the result page
                // instead of another question.
                if (WhichNum == 15) {
                    ShowThree();
                } else {
                    AllFen += ThisFen;
                    tv_fatigue_title.setText(Constant.Fatigue_title[WhichNum]);
                    tv_fatigue_question.setText(Constant.Fatigue_question[WhichNum]);
                }
                break;
            case R.id.tv_answer_2:
                WhichNum++;
                ThisFen = 1;
                if (WhichNum == 15) {
                    ShowThree();
                } else {
                    AllFen += ThisFen;
                    tv_fatigue_title.setText(Constant.Fatigue_title[WhichNum]);
                    tv_fatigue_question.setText(Constant.Fatigue_question[WhichNum]);
                }
                break;
            case R.id.tv_answer_3:
                WhichNum++;
                ThisFen = 2;
                if (WhichNum == 15) {
                    ShowThree();
                } else {
                    AllFen += ThisFen;
                    tv_fatigue_title.setText(Constant.Fatigue_title[WhichNum]);
                    tv_fatigue_question.setText(Constant.Fatigue_question[WhichNum]);
                }
                break;
            case R.id.tv_answer_4:
                WhichNum++;
                ThisFen = 3;
                if (WhichNum == 15) {
                    ShowThree();
                } else {
                    AllFen += ThisFen;
                    tv_fatigue_title.setText(Constant.Fatigue_title[WhichNum]);
                    tv_fatigue_question.setText(Constant.Fatigue_question[WhichNum]);
                }
                break;
            case R.id.tv_answer_5:
                WhichNum++;
                ThisFen = 4;
                if (WhichNum == 15) {
                    ShowThree();
                } else {
                    AllFen += ThisFen;
                    tv_fatigue_title.setText(Constant.Fatigue_title[WhichNum]);
                    tv_fatigue_question.setText(Constant.Fatigue_question[WhichNum]);
                }
                break;
        }
        // Runs after the switch for every answer and stores the score under the question just
        // answered. WhichNum was already advanced, so that slot is WhichNum - 1; for example,
        // answering index 0 stores Fen[0].
        if (v.getId() != R.id.tv_fatigue_botton) Fen[WhichNum - 1] = ThisFen;
    }
}
