package me.MelteNex.XingMing;

/**
 * Plain settings holder with no reset method; every flag starts false and every byte 0 until
 * assigned.
 */
class TSetStar {
    boolean b24Shan;    //24山
	boolean b12Gong; //12宫
	boolean bWuXing;  //五行
	boolean bOrientArrow; //方位箭头
	boolean bShenSha; //神煞
	boolean bZiCenter;    //紫微中心
	boolean bZhouKe;  //轴颗
	boolean bHuangKe; //璜颗
	boolean bHideKing;    //隐王
	boolean bLightColor;   //神煞亮彩
	byte guidao;  //抬头贵道
	byte sGong;    //坐宫
	byte mGong; //命宫
	byte zishi; //子时
	byte luoji; //藏干落寄
	byte yunLi; //运理方法
	byte mGongBaZi; //命宫八字
	byte iYangRen;  //阳刃显示
	byte iTilt; //倾斜角度
	byte iCaiName;
	byte iCangGan;    //是否显示藏干
	byte shan; //山向
	byte npos; //旺衰
	byte shenDu;  //神仙公建盘
	byte mingDu;  //明堂公建盘
	byte iDate; //星随的日期法
	byte iCoord;    //摆盘法
	byte iTongXian; //通仙参数显示
	byte iDongCalc; //动星计算
	byte iStarLayer;  //星层层数
	long bkcolor;
}
