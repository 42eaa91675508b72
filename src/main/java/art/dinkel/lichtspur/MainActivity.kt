package art.dinkel.lichtspur

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val PageBrush = Brush.verticalGradient(listOf(Color(0xFF151824),LsColor.bg))
private val CardShape = RoundedCornerShape(26.dp)
/**
 * A radius far above any chip height is clamped to half the height, giving fully rounded ends.
 */
private val ChipShape = RoundedCornerShape(999.dp)

@Composable fun LichtspurApp(store: LichtspurStore){
 // The start route is picked once, on first composition. A later change of onboardingDone does not
 // move the route unless something else sets it.
 val route=remember{mutableStateOf(if(store.state.onboardingDone)"home" else "onboarding")}
 MaterialTheme(colorScheme=darkColorScheme(primary=LsColor.gold,secondary=LsColor.indigo,background=LsColor.bg,onBackground=LsColor.text,surface=LsColor.surface,onSurface=LsColor.text)){
  Surface(Modifier.fillMaxSize()){LichtspurNav(store, route)}
 }
}

/**
 * When back is null, no back button is drawn. The whole page scrolls, and the bottom spacer keeps
 * the last card clear of the screen edge.
 */
@Composable fun Page(title:String, back:(()->Unit)?=null, content:@Composable ColumnScope.()->Unit){
 Box(Modifier.fillMaxSize().background(PageBrush)){
  Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(20.dp),verticalArrangement=Arrangement.spacedBy(14.dp)){
   Row(Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.SpaceBetween,verticalAlignment=Alignment.CenterVertically){
    Column(Modifier.weight(1f)){Text("LICHTSPUR",fontSize=12.sp,color=LsColor.gold,fontWeight=FontWeight.Bold,letterSpacing=2.sp);Text(title,fontSize=27.sp,fontWeight=FontWeight.SemiBold,lineHeight=31.sp)}
    if(back!=null){OutlinedButton(onClick=back,shape=ChipShape){backLabel()}}
   }
   content(); Spacer(Modifier.height(18.dp))
  }
 }
}
@Composable fun CalmCard(modifier:Modifier=Modifier,content:@Composable ColumnScope.()->Unit){Card(modifier.fillMaxWidth(),shape=CardShape,colors=CardDefaults.cardColors(containerColor=LsColor.surface),border=BorderStroke(1.dp,LsColor.line)){Column(Modifier.padding(18.dp),verticalArrangement=Arrangement.spacedBy(10.dp),content=content)}}
@Composable fun HeroCard(content:@Composable ColumnScope.()->Unit){Card(Modifier.fillMaxWidth(),shape=RoundedCornerShape(34.dp),colors=CardDefaults.cardColors(containerColor=LsColor.surfaceHigh),border=BorderStroke(1.dp,LsColor.gold.copy(alpha=.34f))){Column(Modifier.background(Brush.linearGradient(listOf(LsColor.gold.copy(alpha=.19f),LsColor.surfaceHigh,LsColor.indigo.copy(alpha=.11f)))).padding(20.dp),verticalArrangement=Arrangement.spacedBy(12.dp),content=content)}}
@Composable fun Pill(label:String,color:Color=LsColor.gold){Surface(shape=ChipShape,color=color.copy(alpha=.14f),border=BorderStroke(1.dp,color.copy(alpha=.45f))){Text(label,Modifier.padding(horizontal=10.dp,vertical=6.dp),color=color,fontSize=12.sp,fontWeight=FontWeight.Bold)}}
/**
 * The minimum height of 56 dp still lets a long label grow the button.
 */
@Composable fun Primary(label:String,modifier:Modifier=Modifier,onClick:()->Unit){Button(onClick=onClick,modifier=modifier.fillMaxWidth().heightIn(min=56.dp),shape=RoundedCornerShape(20.dp),colors=ButtonDefaults.buttonColors(containerColor=LsColor.gold,contentColor=Color(0xFF241707))){Text(label,fontWeight=FontWeight.Bold)}}
@Composable fun Section(title:String,sub:String?=null){Text(title,fontSize=17.sp,fontWeight=FontWeight.SemiBold); if(sub!=null){Text(sub,color=LsColor.muted,fontSize=14.sp)}}

@Composable fun Onboarding(store:LichtspurStore,done:()->Unit){Page("Deinen Blick einrichten"){
 // Name and values start from the stored state, so a repeated onboarding keeps earlier entries.
 // The focus text is not stored; it only feeds the formula. All inputs use remember, so they reset
 // when this screen leaves composition.
 val step=remember{mutableIntStateOf(0)};val name=remember{mutableStateOf(store.state.name)};val focus=remember{mutableStateOf("einen kleinen guten Schritt")};val values=remember{mutableStateOf(store.state.values)};val allValues=listOf("Ruhe","Klarheit","Mut","Freundlichkeit","Geduld","Leichtigkeit","Wahrheit","Wachstum")
 HeroCard{OnboardingHero(step)}
 // Three steps, so step 0 shows 1/3 and step 2 shows a full bar.
 LinearProgressIndicator(progress={(step.intValue+1)/3f},modifier=Modifier.fillMaxWidth(),color=LsColor.gold,trackColor=LsColor.line)
 CalmCard{OnboardingStep(step,name,allValues,values,focus)}
 // Only the last step writes to the store, in one update that saves name, values and the formula
 // built from them and the focus text. done() runs after that update. The back button shows only
 // when step is above 0, so step stays within 0 to 2.
 Row(Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.spacedBy(10.dp),verticalAlignment=Alignment.Top){if(step.intValue>0){OutlinedButton(onClick={step.intValue--},modifier=Modifier.weight(1f),shape=RoundedCornerShape(18.dp)){stepBackLabel()}};Button(onClick={if(step.intValue<2)step.intValue++ else {store.update{it.copy(onboardingDone=true,name=name.value,values=values.value,formula=PositiveCoach.buildDailyFormula(values.value,focus.value))};done()}},modifier=Modifier.weight(1f).testTag("finishOnboarding"),shape=RoundedCornerShape(18.dp)){OnboardingFinishLabel(step)}}
}}

/**
 * A blank name, including one that is only spaces, gives the greeting without a name.
 */
@Composable fun Home(store:LichtspurStore,nav:(String)->Unit){Page(if(store.state.name.isBlank())"Wie ist dein Blick?" else "${store.state.name}, wie ist dein Blick?"){val s=store.state
 HeroCard{HomeHero(s,nav)}
 CalmCard{HomeNavCard(nav)}
 CalmCard{HomeStatusCard(s,nav)}
 CalmCard{HomeProgressCard(s,nav,store)}
 OutlinedButton(onClick={nav("settings")},modifier=Modifier.fillMaxWidth(),shape=RoundedCornerShape(18.dp)){settingsLabel()}
}}

@Composable fun ActionTile(a:String,b:String,color:Color,modifier:Modifier=Modifier,onClick:()->Unit){Surface(modifier=modifier.clickable(onClick=onClick),shape=RoundedCornerShape(22.dp),color=color.copy(alpha=.12f),border=BorderStroke(1.dp,color.copy(alpha=.36f))){Column(Modifier.padding(14.dp)){Text(a,color=color,fontWeight=FontWeight.Bold);Text(b,color=LsColor.muted,fontSize=12.sp)}}}
@Composable fun HabitRow(h:MicroHabit,onToggle:()->Unit){Row(Modifier.fillMaxWidth(),horizontalArrangement=Arrangement.SpaceBetween,verticalAlignment=Alignment.CenterVertically){Column(Modifier.weight(1f)){Text(h.title,fontWeight=FontWeight.SemiBold);Text(h.dimension.icon+" "+h.dimension.label+" · "+h.minutes+" Min · Serie "+h.streak,color=LsColor.muted,fontSize=12.sp)};Checkbox(checked=h.isDone(),onCheckedChange={onToggle()})}}

@Composable fun ThoughtShiftScreen(store:LichtspurStore,back:()->Unit){Page("Gedanken umlenken",back){
 val thought=remember{mutableStateOf("")};val result=remember{mutableStateOf<Pair<String,String>?>(null)}
 HeroCard{thoughtHelp()}
 CalmCard{ThoughtShiftInput(store,thought,result)}
 // The state value is copied to a local so the null check can smart-cast it. The result card
 // appears only once a result has been set.
 val pair=result.value; if(pair!=null){CalmCard{ThoughtShiftResult(pair)}}
}}
@Composable fun DailyFormulaScreen(store:LichtspurStore,back:()->Unit){Page("Tagesformel",back){val focus=remember{mutableStateOf("")}
 HeroCard{DailyFormulaHero(store)}
 CalmCard{DailyFormulaInput(store,back,focus)}
}}
@Composable fun HabitsScreen(store:LichtspurStore,back:()->Unit){Page("Mikro-Gewohnheiten",back){
 val title=remember{mutableStateOf("")};val dim=remember{mutableStateOf(LifeDimension.MIND)}
 CalmCard{HabitsEntry(store,title,dim)}
 CalmCard{HabitsOverview(store)}
}}
/**
 * Every dimension starts at 5 on each visit. Stored scores are not preloaded.
 */
@Composable fun WheelScreen(store:LichtspurStore,back:()->Unit){Page("Lebensrad",back){val scores=remember{mutableStateOf(LifeDimension.entries.associateWith{5})}
 HeroCard{wheelHelp()}
 CalmCard{WheelChart(store,back,scores)}
 // Only the newest assessment is shown. With none saved, the card is left out.
 val assessment=store.state.assessments.lastOrNull(); if(assessment!=null){CalmCard{WheelAssessment(assessment)}}
}}
@Composable fun EveningScreen(store:LichtspurStore,back:()->Unit){Page("Was war trotzdem gut?",back){
 // Mood starts at 6 and the text fields start empty for each new entry.
 val mood=remember{mutableIntStateOf(6)};val difficult=remember{mutableStateOf("")};val good=remember{mutableStateOf("")};val next=remember{mutableStateOf("")}
 HeroCard{eveningHelp()}
 CalmCard{EveningForm(store,back,mood,difficult,good,next)}
}}
@Composable fun LibraryScreen(store:LichtspurStore,back:()->Unit){Page("Bibliothek",back){
 CalmCard{LibraryOne(store)}
 CalmCard{LibraryTwo(store)}
 CalmCard{LibraryThree(store)}
}}
@Composable fun SettingsScreen(store:LichtspurStore,back:()->Unit){Page("Privat & Export",back){
 val ctx=LocalContext.current
 CalmCard{SettingsActions(store,ctx,back)}
}}
