/*
 * VIP privilege helpers that read the static ExamApplication.VipPrivilege data.
 * getVipLevelByPrivilege finds the level whose config lists a given privilege id. hasPrivilege
 * compares that level with the user's VIP level and remaining days, and HasSubjectConfig guards it
 * against missing data. Two list methods split a privilege list by whether its ids appear in
 * another list. The rest are constants for content ids, membership levels and privilege ids, plus
 * two methods that turn a level into a display name.
 */
package com.solvito.tiku.util;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.tiku.info.MemberNewInfo;

import java.util.ArrayList;
import java.util.List;

public class VipUtils {

    //考霸
    public static final int KaoBa = 41;
    //教材精编
    public static final int JiaoCaiJingBian = 42;
    //管理学通识
    public static final int GWTX = 43;
    //经典案例
    public static final int WANWEN = 44;
    //解题技巧
    public static final int JIETI = 45;

    /**
     * The membership levels are powers of two (1, 2, 4, 8), and the getPrivilegeName methods
     * switch on exactly these values.
     */
    public static final int MEMBER_1 = 1;
    public static final int MEMBER_2 = 2;
    public static final int MEMBER_3 = 4;
    public static final int MEMBER_4 = 8;

    /**
     * Walks the configs in order and returns the level id of the first config whose privilege list
     * contains mPrivilege. It returns 0 if no config does or if VipPrivilege is null. Example:
     * with configs [level 1: ids 3,5; level 2: ids 5,9], privilege 5 gives 1, 9 gives 2 and 7
     * gives 0.
     */
    public static int getVipLevelByPrivilege(int mPrivilege) {
        int level = 0;
        if(ExamApplication.VipPrivilege!=null) {
            List<VipNewInfo> configs = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
            for (int i = 0; i < configs.size(); i++) {
                List<MemberNewInfo> pris = configs.get(i).getPris();
                for (int j = 0; j < pris.size(); j++) {
                    if (pris.get(j).getVipPrivilegeId() == mPrivilege) {
                        level = configs.get(i).getLevelId();
                        // This break leaves only the privilege loop; the level != 0 check below
                        // ends the config loop. A config whose level id is 0 therefore does not
                        // stop the search.
                        break;
                    }
                }
                if(level!=0){
                    break;
                }
            }
        }
        return level;
    }

    /**
     * 判断是否有对应权限
     * @param mPrivilege
     * @return
     */
    public static boolean hasPrivilege(int mPrivilege){
        int level = 0;
        if(HasSubjectConfig()){
            level = getVipLevelByPrivilege(mPrivilege);
            // True only when three things hold: the privilege maps to a positive level, the user's
            // level is at least that level, and the remaining days are zero or more. Example: a
            // privilege at level 2 with user level 4 and 0 days left gives true, but user level 1
            // gives false.
            if(level>0&&ExamApplication.VipPrivilege.getUserVipLevel()>=level&&ExamApplication.VipPrivilege.getRemainDays()>=0){
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false when VipPrivilege is null; otherwise it returns the loaded config's own flag.
     */
    public static boolean HasSubjectConfig(){
        if(ExamApplication.VipPrivilege!=null){
            return ExamApplication.VipPrivilege.getHasSubjectConfig();
        }
        return false;
    }

    /**
     * 返回 list2 中权限 id 不在 integers 里的项
     * @param integers
     * @return
     */
    public static List<MemberNewInfo> subList(List<MemberNewInfo> integers, List<MemberNewInfo> list2) {
        // Keeps list2's order. Equal ids in list2 are all kept or all dropped. Example: with
        // integers ids [1,3] and list2 ids [1,2,3,4], subList returns [2,4] and subList1 returns
        // [1,3].
        List<MemberNewInfo> biggerarray1 = new ArrayList<>();
        for (int i = 0; i < list2.size(); i++) {
            boolean isSame = false;
            MemberNewInfo item2 = list2.get(i);
            // The inner loop does not stop at a match, so it checks every entry; the outcome is
            // the same either way.
            for (int j = 0; j < integers.size(); j++) {
                if(item2.getVipPrivilegeId()==integers.get(j).getVipPrivilegeId()){
                    isSame = true;
                }
            }
            if(!isSame){
                biggerarray1.add(item2);
            }
        }
        return biggerarray1;
    }

    /**
     * 返回 list2 中权限 id 也在 integers 里的项
     * @param integers
     * @return
     */
    public static List<MemberNewInfo> subList1(List<MemberNewInfo> integers, List<MemberNewInfo> list2) {
        // Same nested comparison as subList, with the keep condition inverted.
        List<MemberNewInfo> biggerarray1 = new ArrayList<>();
        for (int i = 0; i < list2.size(); i++) {
            boolean isSame = false;
            MemberNewInfo item2 = list2.get(i);
            for (int j = 0; j < integers.size(); j++) {
               if(item2.getVipPrivilegeId()==integers.get(j).getVipPrivilegeId()){
                   isSame = true;
               }
            }
            if(isSame){
                biggerarray1.add(item2);
            }
        }
        return biggerarray1;
    }

    /**
     * Any unknown value, including the 0 returned for an unmatched privilege, falls back to the
     * first level's name.
     */
    public static String getPrivilegeName(int privilege){
        switch (privilege){
            case MEMBER_1:
                return "轻享会员";
            case MEMBER_2:
                return "功勋会员";
            case MEMBER_3:
                return "超级会员";
            case MEMBER_4:
                return "万能会员";
        }
        return "轻享会员";
    }

    /**
     * Same mapping as getPrivilegeName, but the names lack the trailing 会员.
     */
    public static String getPrivilegeName1(int privilege){
        switch (privilege){
            case MEMBER_1:
                return "轻享";
            case MEMBER_2:
                return "功勋";
            case MEMBER_3:
                return "超级";
            case MEMBER_4:
                return "万能";
        }
        return "轻享";
    }

    /**
     * These ids are compared against getVipPrivilegeId. ZiLiaoFree and ZL_Vip share the value 28,
     * so they match the same privilege.
     */
    public static final int VideoParsing = 1; //题库的所有解析
    public static final int PurchaseDiscount = 3; //内购享受八折
    public static final int LivePlayback = 2; //直播回放，直播课回放
    public static final int Unlock = 4; //独家圈选页，解锁权益选项
    public static final int NoAd =5; //无广告
    public static final int MockParsingFree = 6;
    public static final int MockMakeUpExam = 7; //模考补考权益
    public static final int VipClock = 8; //会员时钟
    public static final int VipExcellentCourses = 9; //精品直播课
    public static final int VipVideo = 10; //视频权益
    public static final int VipWeeklyReport = 11; //VIP周报
    public static final int VipInfo = 12;       //VIP专属信息
    public static final int MSMY = 13;          //美声美音
    public static final int YHJF = 14;          // 优惠积分
    public static final int TFMJ = 15;          //头发马甲
    public static final int StudyPlan = 16;     //学习计划
    public static final int ExclusiveTeacher = 17;    //专属老师
    public static final int TopInfo = 18;       //顶部信息
    public static final int Chapter = 19;       //段首课
    public static final int JiaoCaiQiangHua = 20;       //教材强化语音
    public static final int Last3 = 21;         //真题冲刺
    public static final int HighFreq = 22;      //高频考点
    public static final int TGBS = 23;          //通关必刷
    public static final int VipClock2 = 8822;      //会员时钟
    public static final int ZiLiaoFree = 28;    //资料免费
    public static final int DaYin = 27;    //打印笔记
    public static final int ZL_Vip = 28;   //VIP可免费下载未完题库试题答案资料
}
