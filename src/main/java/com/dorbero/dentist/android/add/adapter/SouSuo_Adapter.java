package com.dorbero.dentist.android.add.adapter;

/**
 * 文献查找的搜索结果：WenXianChaZhao_Activity 只声明了这个类型的字段，从不创建它
 */
public class SouSuo_Adapter {
}
