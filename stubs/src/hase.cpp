/*
 * A stand-in for the simulation library, written for this project: the entities run as
 * coroutines (ucontext), one at a time, in the order of their events' times, so a run is
 * deterministic. The trace and its meta index are written in the format the animator reads.
 */
#include "hase.h"

#include <math.h>
#include <ucontext.h>

#include <queue>
#include <utility>
#include <vector>

/** A message on its way to, or waiting at, a port. */
struct HaseMessage
{
	HaseMessage* pNext;
	size_t nSize;
	char data[1];
};

/** The coroutine of an entity. */
struct HaseTask
{
	ucontext_t ctx;
	/** The port the entity waits at in receiveMessage, else NULL. */
	HasePort* pWait;
	bool bDone;
	/** The state and parameters as last traced. */
	char szDumped[HASE_TEXT];
};

/** Wakes an entity, or with a message delivers it to the port. */
struct HaseEvent
{
	double dTime;
	long nSeq;
	HaseEntity* pEntity;
	HasePort* pPort;
	HaseMessage* pMessage;
};

/** Orders events by time, then by when they were scheduled. */
struct HaseLater
{
	bool operator()(const HaseEvent& a, const HaseEvent& b) const
	{
		return a.dTime > b.dTime || (a.dTime == b.dTime && a.nSeq > b.nSeq);
	}
};

static const size_t STACK_SIZE = 256 * 1024;

static std::vector<HaseEntity*> g_alEntities;
static std::priority_queue<HaseEvent, std::vector<HaseEvent>, HaseLater> g_qEvents;
static long g_nSeq = 0;
static double g_dNow = 0;
static ucontext_t g_ctxMain;
static const char* g_szMemoryDir = ".";
static int g_nTraceLevel = 0;
static FILE* g_pTrace = NULL;
/** Time of the current trace block, and the time and byte offset of each block's first event. */
static double g_dBlock = 0;
static std::vector<std::pair<double, long> > g_alIndex;
static long g_nLines = 0;

bool Bool::parse(const char* szText)
{
	if (strcmp(szText, "true") == 0 || strcmp(szText, "1") == 0)
		m_bValue = true;
	else if (strcmp(szText, "false") == 0 || strcmp(szText, "0") == 0)
		m_bValue = false;
	else
		return false;
	return true;
}

bool Char::parse(const char* szText)
{
	if (strlen(szText) != 1)
		return false;
	m_cValue = szText[0];
	return true;
}

bool Int::parse(const char* szText)
{
	char* pEnd;
	long lValue = strtol(szText, &pEnd, strncmp(szText, "0x", 2) == 0 ? 16 : 10);
	if (*szText == 0 || *pEnd != 0)
		return false;
	m_lValue = lValue;
	return true;
}

bool Double::parse(const char* szText)
{
	char* pEnd;
	double dValue = strtod(szText, &pEnd);
	if (*szText == 0 || *pEnd != 0)
		return false;
	m_dValue = dValue;
	return true;
}

String::String(const char* szValue)
{
	parse(szValue);
}

bool String::parse(const char* szText)
{
	strncpy(m_szValue, szText, HASE_TEXT - 1);
	m_szValue[HASE_TEXT - 1] = 0;
	return true;
}

HasePort::HasePort(HaseEntity* pEntity, const char* szName)
	: m_pEntity(pEntity), m_szName(szName), m_pPeer(NULL), m_szLinkEntity(NULL), m_szLinkPort(szName), m_pFirst(NULL), m_pLast(NULL)
{
}

void hase_link(HasePort& src, HasePort& dest, const char* szEntity, const char* szPort)
{
	src.m_pPeer = &dest;
	src.m_szLinkEntity = szEntity;
	src.m_szLinkPort = szPort;
}

/** Writes a trace line; the first line at a new time starts a block with a bare time line. */
static void trace(char cType, const char* szEntity, const char* szData)
{
	if (g_pTrace == NULL || *szData == 0)
		return;
	if (g_alIndex.empty() || g_dNow != g_dBlock)
	{
		fprintf(g_pTrace, "%.15g\n", g_dNow);
		g_alIndex.push_back(std::make_pair(g_dNow, ftell(g_pTrace)));
		g_dBlock = g_dNow;
	}
	fprintf(g_pTrace, "%c %s %.15g %s\n", cType, szEntity, g_dNow, szData);
	g_nLines++;
}

/** Drops the blanks PutValue leaves at the end. */
static void trim(char* szText)
{
	size_t n = strlen(szText);
	while (n > 0 && szText[n - 1] == ' ')
		szText[--n] = 0;
}

/** Traces the state and parameters of the entity if they changed since they were last traced. */
static void dumpEntity(HaseEntity* pEntity, char cType)
{
	char szText[HASE_TEXT] = "";
	if (pEntity->state() != NULL)
	{
		strcat(szText, pEntity->state());
		strcat(szText, " ");
	}
	pEntity->dump(szText);
	trim(szText);
	if (strcmp(szText, pEntity->m_pTask->szDumped) == 0)
		return;
	strcpy(pEntity->m_pTask->szDumped, szText);
	if (g_nTraceLevel & 4)
		trace(cType, pEntity->name(), szText);
}

static void schedule(double dTime, HaseEntity* pEntity, HasePort* pPort, HaseMessage* pMessage)
{
	HaseEvent ev = { dTime, g_nSeq++, pEntity, pPort, pMessage };
	g_qEvents.push(ev);
}

/** Runs the entity until it waits or ends, then traces what changed. */
static void resume(HaseEntity* pEntity)
{
	swapcontext(&g_ctxMain, &pEntity->m_pTask->ctx);
	dumpEntity(pEntity, 'P');
}

/** Returns to the scheduler until the entity is resumed. */
static void yield(HaseEntity* pEntity)
{
	swapcontext(&pEntity->m_pTask->ctx, &g_ctxMain);
}

static void start(int nIndex)
{
	HaseEntity* pEntity = g_alEntities[nIndex];
	pEntity->body();
	pEntity->m_pTask->bDone = true;
}

HaseEntity::HaseEntity(const char* szName, const char* szState) : m_szName(szName), m_szState(szState)
{
	m_pTask = new HaseTask();
	m_pTask->pWait = NULL;
	m_pTask->bDone = false;
	m_pTask->szDumped[0] = 0;
	g_alEntities.push_back(this);
}

void HaseEntity::hold(double dTime)
{
	schedule(g_dNow + (dTime > 0 ? dTime : 0), this, NULL, NULL);
	yield(this);
}

void HaseEntity::setState(const char* szState)
{
	m_szState = szState;
}

void HaseEntity::sendMessage(HasePort& port, const char* szTag, const void* pData, size_t nSize, const char* szText, double dDelay)
{
	if (g_nTraceLevel & 1)
	{
		char szData[HASE_TEXT];
		snprintf(szData, sizeof(szData), "%s %s %s", port.m_szLinkPort, szTag, szText);
		trim(szData);
		trace('S', port.m_szLinkEntity != NULL ? port.m_szLinkEntity : m_szName, szData);
	}
	if (port.m_pPeer == NULL)
	{
		printf("%s: port %s is not linked, the message is lost\n", m_szName, port.m_szName);
		return;
	}
	HaseMessage* pMessage = (HaseMessage*)malloc(sizeof(HaseMessage) + nSize);
	pMessage->pNext = NULL;
	pMessage->nSize = nSize;
	memcpy(pMessage->data, pData, nSize);
	schedule(g_dNow + (dDelay > 0 ? dDelay : 0), port.m_pPeer->m_pEntity, port.m_pPeer, pMessage);
}

void HaseEntity::receiveMessage(HasePort& port, void* pData, size_t nSize)
{
	while (port.m_pFirst == NULL)
	{
		m_pTask->pWait = &port;
		yield(this);
	}
	HaseMessage* pMessage = port.m_pFirst;
	port.m_pFirst = pMessage->pNext;
	if (port.m_pFirst == NULL)
		port.m_pLast = NULL;
	memcpy(pData, pMessage->data, nSize < pMessage->nSize ? nSize : pMessage->nSize);
	free(pMessage);
}

void HaseEntity::traceUpdate(const char* szArray, int nIndex, const char* szValue)
{
	if (g_nTraceLevel & 2)
	{
		char szData[HASE_TEXT];
		snprintf(szData, sizeof(szData), "%s %d %s", szArray, nIndex, szValue);
		trim(szData);
		trace('U', m_szName, szData);
	}
}

void HaseEntity::traceRead(const char* szArray, int nIndex)
{
	if (g_nTraceLevel & 2)
	{
		char szData[HASE_TEXT];
		snprintf(szData, sizeof(szData), "%s %d", szArray, nIndex);
		trace('R', m_szName, szData);
	}
}

HaseMemory::HaseMemory(HaseEntity* pEntity, const char* szArray)
{
	char szFile[HASE_TEXT];
	snprintf(szFile, sizeof(szFile), "%s/%s.%s.mem", g_szMemoryDir, pEntity->name(), szArray);
	m_pFile = fopen(szFile, "r");
}

HaseMemory::~HaseMemory()
{
	if (m_pFile != NULL)
		fclose(m_pFile);
}

bool HaseMemory::read(Type* pValue)
{
	char szWord[HASE_TEXT];
	if (m_pFile == NULL || fscanf(m_pFile, "%4095s", szWord) != 1)
		return false;
	return pValue->parse(szWord);
}

int hase_run(const char* szTraceFile, int nTraceLevel, const char* szMemoryDir)
{
	g_szMemoryDir = szMemoryDir;
	g_nTraceLevel = nTraceLevel;
	g_pTrace = fopen(szTraceFile, "wb");
	if (g_pTrace == NULL)
	{
		printf("Couldn't write %s\n", szTraceFile);
		return 1;
	}

	for (size_t n = 0; n < g_alEntities.size(); n++)
	{
		HaseTask* pTask = g_alEntities[n]->m_pTask;
		getcontext(&pTask->ctx);
		pTask->ctx.uc_stack.ss_sp = malloc(STACK_SIZE);
		pTask->ctx.uc_stack.ss_size = STACK_SIZE;
		pTask->ctx.uc_link = &g_ctxMain;
		makecontext(&pTask->ctx, (void (*)())start, 1, (int)n);
		dumpEntity(g_alEntities[n], 'I');
		schedule(0, g_alEntities[n], NULL, NULL);
	}

	while (!g_qEvents.empty())
	{
		HaseEvent ev = g_qEvents.top();
		g_qEvents.pop();
		g_dNow = ev.dTime;
		HaseTask* pTask = ev.pEntity->m_pTask;
		if (ev.pMessage != NULL)
		{
			if (ev.pPort->m_pLast != NULL)
				ev.pPort->m_pLast->pNext = ev.pMessage;
			else
				ev.pPort->m_pFirst = ev.pMessage;
			ev.pPort->m_pLast = ev.pMessage;
			if (pTask->pWait != ev.pPort)
				continue;
			pTask->pWait = NULL;
		}
		if (!pTask->bDone)
			resume(ev.pEntity);
	}

	// The run ends at the last time reached, at least one unit after the last block so that the
	// last block has time to be shown; a bare time line closes the trace.
	double dEnd = ceil(g_dNow > g_dBlock ? g_dNow : g_dBlock + 1);
	long lEnd = ftell(g_pTrace);
	fprintf(g_pTrace, "%.15g\n", dEnd);
	fclose(g_pTrace);

	char szMeta[HASE_TEXT];
	snprintf(szMeta, sizeof(szMeta), "%s.meta", szTraceFile);
	FILE* pMeta = fopen(szMeta, "wb");
	if (pMeta == NULL)
	{
		printf("Couldn't write %s\n", szMeta);
		return 1;
	}
	fprintf(pMeta, "Start At: %.15g\n", g_alIndex.empty() ? 0.0 : g_alIndex[0].first);
	fprintf(pMeta, "End At: %ld\n", (long)dEnd);
	for (size_t n = 0; n < g_alIndex.size(); n++)
		fprintf(pMeta, "%.15g:%ld\n", g_alIndex[n].first, g_alIndex[n].second);
	fprintf(pMeta, "%.15g:%ld\n", dEnd, lEnd);
	fclose(pMeta);

	printf("Simulation of %d entities ended at time %.15g: %ld trace lines in %s\n", (int)g_alEntities.size(), dEnd, g_nLines, szTraceFile);
	return 0;
}
