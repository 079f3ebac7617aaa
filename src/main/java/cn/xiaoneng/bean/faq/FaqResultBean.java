/*
 * Holds one page of an FAQ query result: the questions on that page, each with its own list of
 * answers, the total and page counters, and a status code with a message. The two nested types are
 * non-static inner classes, so each instance keeps a reference to an enclosing FaqResultBean and
 * cannot be created without one.
 */
package cn.xiaoneng.bean.faq;

import java.util.List;

/**
 * 功能：FAQ查询子结果项
 */

public class FaqResultBean {

    /**
     * Each question holds its answers in its ListAnswer field, so the data forms a two-level tree
     * of questions and answers.
     */
    public List<FaqQuestionBean> questionList;
    /**
     * total, totlePages and currentPage are stored as given; nothing in this class checks that
     * currentPage falls within totlePages.
     */
    public int total;
    public int totlePages;
    public int currentPage;

    public int status;
    public String message;

    public class FaqQuestionBean {

        public List<FaqAnswerBean> ListAnswer;
        public String ListFlowItem;
        public String PointWords;
        public String RequestRegex;
        public String Keyword;
        public int SolutionId;
        public String BrifQuestion;
        public int SimilarCount;
        public String UpdateTime;
        public int AddUserId;
        public String AddTime;
        public int GroupId;
        public int Mode;
        public int Webid;
        public String UserName;
        public int Status;
        public int Hits;
        public int Usefull;
        public int Useless;
        public int Del;
        public int Level;
        public int Id;
        public String Question;
        public String Context;
        public String Answer;
        public int SolutionType;

    }

    public class FaqAnswerBean {

        /**
         * Declared as List<Object>, so the entries carry no type here and any reader must inspect
         * or cast them.
         */
        public List<Object> ListConfig;
        public List<Object> ListRule;
        public int SeedQuestionId;
        public int SolutionId;
        public int TimeLiness;
        public int SubSolutionId;
        public String AddTime;
        public int AddUserId;
        public String StartTime;
        public String EndTime;
        public int Mode;
        public int ModeValue;
        public int NewId;
        public int Usefull;
        public int Useless;
        public String Path;
        public String FileName;
        public String EffectiveStrategy;
        public int Hits;
        public int GroupId;
        public String GroupName;
        public int Webid;
        public String UpdateTime;
        public int UpdateUserId;
        public int Del;
        public int Id;
        public String Answer;
        public String Url;
        public int AnswerStatus;
        public String ThirdUrl;
        public String ThirdInfo;
        public String UserName;
    }
}
